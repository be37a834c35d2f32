package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.StyleInfo
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.player.MusicPlayerManager

/**
 * Takes the same playlist, style filter and artist inputs that SelectNextTrackAction passes to
 * adjacentPlayable, plus the player and the position and progress state, all forwarded to
 * previousOrRestart.
 */
private class PreviousOrRestartAction(
    private val playerManager: MusicPlayerManager,
    private val selectedTrackDelegate: MutableState<Track?>,
    private val resumeAtMsDelegate: MutableState<Long?>,
    private val playerProgressDelegate: MutableState<Float>,
    private val playerPositionMsDelegate: MutableState<Long>,
    private val playerDurationMsDelegate: MutableState<Long>,
    private val playlistDelegate: MutableState<List<Track>>,
    private val styleFilterDelegate: MutableState<StyleInfo?>,
    private val artistsDelegate: MutableState<List<Artist>>,
    private val styleArtistIds: Set<Int>,
    private val styleArtistNames: Set<String>,
) : () -> Unit {
    override fun invoke() {
        previousOrRestart(
            playerManager,
            selectedTrackDelegate,
            resumeAtMsDelegate,
            playerProgressDelegate,
            playerPositionMsDelegate,
            playerDurationMsDelegate,
            playlistDelegate,
            styleFilterDelegate,
            artistsDelegate,
            styleArtistIds,
            styleArtistNames,
        )
    }
}
