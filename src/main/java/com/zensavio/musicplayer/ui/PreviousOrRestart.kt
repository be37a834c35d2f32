package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.StyleInfo
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.player.MusicPlayerManager

/**
 * Past the first 3 seconds the current track starts over; otherwise the previous playable track
 * of the queue is selected (and, with none, the track starts over).
 */
internal fun previousOrRestart(
    playerManager: MusicPlayerManager,
    selectedTrack: MutableState<Track?>,
    resumeAtMs: MutableState<Long>,
    playerProgress: MutableState<Float>,
    playerPositionMs: MutableState<Long>,
    playerDurationMs: MutableState<Long>,
    playlist: MutableState<List<Track>>,
    styleFilter: MutableState<StyleInfo?>,
    artists: MutableState<List<Artist>>,
    styleArtistIds: Set<Int>,
    styleArtistNames: Set<String>
) {
    val previous = if (playerPositionMs.value > 3000L) null
    else adjacentPlayable(playlist, styleFilter, artists, styleArtistIds, styleArtistNames, selectedTrack.value?.id, false)
    if (previous != null) selectedTrack.value = previous
    else seekToMs(playerManager, selectedTrack, playerDurationMs, resumeAtMs, playerPositionMs, playerProgress, 0L)
}
