/*
 * Adapts resumePlayback to a no-argument function by capturing, at construction, every piece of
 * player and UI state it needs, so callers can trigger a resume without holding those references.
 * The state objects are shared with other actions. playTrackRef is passed as the reference itself,
 * so resumePlayback gets whatever function it holds at the time of reading, not the one present at
 * construction.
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

/**
 * Invokes [resumePlayback] with the captured player state. Runs the same resumePlayback call as
 * TogglePlaybackAction's not-playing branch, whatever the player's state.
 */
internal class ResumePlaybackAction(
    private val playerManager: MusicPlayerManager,
    private val playTrackRef: Ref.ObjectRef<Function2<Track, Long, Unit>>,
    private val selectedTrackState: MutableState<Track?>,
    private val resumeAtMsState: MutableState<Long>,
    private val isPlayingState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val progressJobState: MutableState<Job?>,
    private val errorCount: AtomicInteger,
    private val isBufferingState: MutableState<Boolean>,
    private val playerPositionMsState: MutableState<Long>,
    private val playerDurationMsState: MutableState<Long>,
    private val playerProgressState: MutableState<Float>,
    private val context: Context,
    private val persistenceFrozenState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Arguments keep the constructor's order one to one. Several share the MutableState<Long>
        // type, so swapping position and duration here would still compile.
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
            persistenceFrozenState
        )
    }
}
