package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.player.MusicPlayerManager

/**
 * Invokes [pausePlayback] with the captured player state. Runs the same pausePlayback call as
 * TogglePlaybackAction's playing branch, whatever the player's state.
 */
internal class PausePlaybackAction(
    private val playerManager: MusicPlayerManager,
    private val isPlayingState: MutableState<Boolean>,
    private val context: Context,
    private val persistenceFrozenState: MutableState<Boolean>,
    private val selectedTrackState: MutableState<Track?>,
    private val resumeAtMsState: MutableState<Long>
) : () -> Unit {
    override fun invoke() {
        // The states are passed as holders, so pausePlayback reads and writes their current
        // values, not those at construction.
        pausePlayback(
            playerManager,
            isPlayingState,
            context,
            persistenceFrozenState,
            selectedTrackState,
            resumeAtMsState
        )
    }
}
