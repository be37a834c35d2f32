/*
 * Flips playback between paused and playing by handing the shared player and state holders to
 * pausePlayback or resumePlayback. The class keeps no state of its own: every MutableState and the
 * job holder are shared with whoever built the action, so writes made by those helpers reach the
 * rest of the UI. Only the resume path gets the coroutine scope, progress job state, error counter
 * and progress states.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.player.MusicPlayerManager
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Toggles play/pause on the current player manager. */
internal class TogglePlaybackAction(
    private val playerManager: MusicPlayerManager,
    private val isPlayingState: MutableState<Boolean>,
    private val context: Context,
    private val persistenceFrozenState: MutableState<Boolean>,
    private val selectedTrackState: MutableState<Track?>,
    private val resumeAtMsState: MutableState<Long>,
    private val playTrackRef: Ref.ObjectRef<(Track, Long) -> Unit>,
    private val scope: CoroutineScope,
    private val progressJobState: MutableState<Job?>,
    private val errorCount: AtomicInteger,
    private val isBufferingState: MutableState<Boolean>,
    private val playerPositionMsState: MutableState<Long>,
    private val playerDurationMsState: MutableState<Long>,
    private val playerProgressState: MutableState<Float>,
) : () -> Unit {
    override fun invoke() {
        // Branches on the player's own isPlaying, not isPlayingState, so a UI flag that lags
        // the player cannot pick the wrong action.
        if (playerManager.isPlaying) {
            pausePlayback(
                playerManager,
                isPlayingState,
                context,
                persistenceFrozenState,
                selectedTrackState,
                resumeAtMsState,
            )
        } else {
            // playTrackRef is passed as the holder, not its element, so resumePlayback uses
            // whichever function the ref holds at call time, even one stored after this action was
            // built.
            resumePlayback(
                playerManager,
                playTrackRef,
                selectedTrackState,
                resumeAtMsState,
                isPlayingState,
                scope,
                progressJobState,
                errorCount,
                isBufferingState,
                playerPositionMsState,
                playerDurationMsState,
                playerProgressState,
                context,
                persistenceFrozenState,
            )
        }
    }
}
