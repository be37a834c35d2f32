package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.StyleInfo
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.player.MusicPlayerManager

/**
 * Wraps previousOrRestart as a no-argument callback. The two style artist sets are plain values
 * fixed at construction, so a changed style needs a new instance, while the MutableState holders
 * are read fresh on every call. It takes the same playlist, style filter and artist inputs that
 * SelectNextTrackAction passes to adjacentPlayable.
 */
internal class PreviousOrRestartAction(
    private val playerManager: MusicPlayerManager,
    private val selectedTrack: MutableState<Track?>,
    private val resumeAtMs: MutableState<Long>,
    private val playerProgress: MutableState<Float>,
    private val playerPositionMs: MutableState<Long>,
    private val playerDurationMs: MutableState<Long>,
    private val playlist: MutableState<List<Track>>,
    private val styleFilter: MutableState<StyleInfo?>,
    private val artists: MutableState<List<Artist>>,
    private val styleArtistIds: Set<Int>,
    private val styleArtistNames: Set<String>
) : () -> Unit {
    /**
     * Every holder is forwarded as is, so previousOrRestart reads and writes the shared state
     * directly.
     */
    override fun invoke() {
        previousOrRestart(
            playerManager = playerManager,
            selectedTrack = selectedTrack,
            resumeAtMs = resumeAtMs,
            playerProgress = playerProgress,
            playerPositionMs = playerPositionMs,
            playerDurationMs = playerDurationMs,
            playlist = playlist,
            styleFilter = styleFilter,
            artists = artists,
            styleArtistIds = styleArtistIds,
            styleArtistNames = styleArtistNames
        )
    }
}
