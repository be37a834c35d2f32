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
 * Runs the same resumePlayback call as TogglePlaybackAction's not-playing branch, whatever the
 * player's state. The Ref itself is passed, so a function assigned to it after construction is
 * still seen.
 */
private class ResumePlaybackAction(
    private val playerManager: MusicPlayerManager,
    private val playTrackRef: Ref.ObjectRef<((Track, Long?) -> Unit)?>,
    private val selectedTrackDelegate: MutableState<Track?>,
    private val resumeAtMsDelegate: MutableState<Long?>,
    private val isPlayingDelegate: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val progressJobDelegate: MutableState<Job?>,
    private val errorCount: AtomicInteger,
    private val isBufferingDelegate: MutableState<Boolean>,
    private val playerPositionMsDelegate: MutableState<Long>,
    private val playerDurationMsDelegate: MutableState<Long>,
    private val playerProgressDelegate: MutableState<Float>,
    private val context: Context,
    private val persistenceFrozenDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Order must match resumePlayback's parameters. Position and duration are both
        // MutableState<Long>, so swapping them would still compile.
        resumePlayback(
            playerManager,
            playTrackRef,
            selectedTrackDelegate,
            resumeAtMsDelegate,
            isPlayingDelegate,
            scope,
            progressJobDelegate,
            errorCount,
            isBufferingDelegate,
            playerPositionMsDelegate,
            playerDurationMsDelegate,
            playerProgressDelegate,
            context,
            persistenceFrozenDelegate,
        )
    }
}
