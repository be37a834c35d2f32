package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.player.MusicPlayerManager
import com.zensavio.musicplayer.service.MediaSessionManager
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Records the playing state, updates the media session and starts the progress loop when playback begins.
 */
internal class PlayingChangedAction(
    private val playerManager: MusicPlayerManager,
    private val isPlayingState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val progressJobState: MutableState<Job?>,
    private val errorCount: AtomicInteger,
    private val isBufferingState: MutableState<Boolean>,
    private val playerPositionMsState: MutableState<Long>,
    private val playerDurationMsState: MutableState<Long>,
    private val playerProgressState: MutableState<Float>,
    private val context: Context,
    private val persistenceFrozenState: MutableState<Boolean>,
    private val selectedTrackState: MutableState<Track?>,
    private val resumeAtMsState: MutableState<Long>,
) : (Boolean) -> Unit {
    override fun invoke(playing: Boolean) {
        // Set first, so the progress loop started below sees isPlayingState already true.
        isPlayingState.value = playing
        // Position and duration come from the player, not the states, which change only when
        // the progress loop updates them.
        MediaSessionManager.updatePlaybackState(
            playing,
            playerManager.positionMs(),
            playerManager.durationMs(),
        )
        // Only playing == true starts the progress loop. A false call only updates the flag and
        // the media session.
        if (playing) {
            startProgressLoop(
                scope,
                progressJobState,
                playerManager,
                errorCount,
                isBufferingState,
                playerPositionMsState,
                playerDurationMsState,
                playerProgressState,
                isPlayingState,
                context,
                persistenceFrozenState,
                selectedTrackState,
                resumeAtMsState,
            )
        }
    }
}
