package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.player.MusicPlayerManager

/** Seeks playback to [ms]. */
private class SeekAction(
    private val playerManager: MusicPlayerManager,
    private val selectedTrackDelegate: MutableState<Track?>,
    private val playerDurationMsDelegate: MutableState<Long>,
    private val resumeAtMsDelegate: MutableState<Long?>,
    private val playerPositionMsDelegate: MutableState<Long>,
    private val playerProgressDelegate: MutableState<Float>,
) : (Long) -> Unit {
    /**
     * No clamping happens here. ms reaches seekToMs as given, along with the duration state.
     */
    override fun invoke(ms: Long) {
        seekToMs(
            playerManager, selectedTrackDelegate, playerDurationMsDelegate,
            resumeAtMsDelegate, playerPositionMsDelegate, playerProgressDelegate,
            ms,
        )
    }
}
