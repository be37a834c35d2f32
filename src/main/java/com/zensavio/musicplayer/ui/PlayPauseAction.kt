/*
 * Toggles playback for the selected track, using the player's own isPlaying flag to choose between
 * pausePlayback and resumePlayback. Each branch receives the state holders it needs, passed
 * straight through so those functions can update the UI. The resume path gets the most state: the
 * progress job, error counter, buffering flag and position, duration and progress values. The
 * pause path needs only the play flag, context, persistence freeze flag, selection and resume
 * position.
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

internal class PlayPauseAction(
    private val playerManager: MusicPlayerManager,
    private val selectedTrack: MutableState<Track?>,
    private val isPlaying: MutableState<Boolean>,
    private val context: Context,
    private val persistenceFrozen: MutableState<Boolean>,
    private val resumeAtMs: MutableState<Long>,
    private val playTrackRef: Ref.ObjectRef<(Track, Long) -> Unit>,
    private val scope: CoroutineScope,
    private val progressJob: MutableState<Job?>,
    private val errorCount: AtomicInteger,
    private val isBuffering: MutableState<Boolean>,
    private val playerPositionMs: MutableState<Long>,
    private val playerDurationMs: MutableState<Long>,
    private val playerProgress: MutableState<Float>
) : () -> Unit {
    override fun invoke() {
        // With nothing selected there is nothing to pause or resume.
        selectedTrack.value ?: return
        // The branch follows the player itself rather than the isPlaying state, so the UI flag
        // does not drive the choice.
        if (playerManager.isPlaying) {
            pausePlayback(
                playerManager = playerManager,
                isPlaying = isPlaying,
                context = context,
                persistenceFrozen = persistenceFrozen,
                selectedTrack = selectedTrack,
                resumeAtMs = resumeAtMs
            )
        } else {
            resumePlayback(
                playerManager = playerManager,
                playTrackRef = playTrackRef,
                selectedTrack = selectedTrack,
                resumeAtMs = resumeAtMs,
                isPlaying = isPlaying,
                scope = scope,
                progressJob = progressJob,
                errorCount = errorCount,
                isBuffering = isBuffering,
                playerPositionMs = playerPositionMs,
                playerDurationMs = playerDurationMs,
                playerProgress = playerProgress,
                context = context,
                persistenceFrozen = persistenceFrozen
            )
        }
    }
}
