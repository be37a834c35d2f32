package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.player.MusicPlayerManager

/**
 * Runs the same pausePlayback call as TogglePlaybackAction's playing branch, whatever the player's
 * state.
 */
private class PausePlaybackAction(
    private val playerManager: MusicPlayerManager,
    private val isPlayingDelegate: MutableState<Boolean>,
    private val context: Context,
    private val persistenceFrozenDelegate: MutableState<Boolean>,
    private val selectedTrackDelegate: MutableState<Track?>,
    private val resumeAtMsDelegate: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        pausePlayback(
            playerManager,
            isPlayingDelegate,
            context,
            persistenceFrozenDelegate,
            selectedTrackDelegate,
            resumeAtMsDelegate,
        )
    }
}
