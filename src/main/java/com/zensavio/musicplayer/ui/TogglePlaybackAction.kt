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
    private val isPlayingDelegate: MutableState<Boolean>,
    private val context: Context,
    private val persistenceFrozenDelegate: MutableState<Boolean>,
    private val selectedTrackDelegate: MutableState<Track?>,
    private val resumeAtMsDelegate: MutableState<Long>,
    private val playTrackRef: Ref.ObjectRef<(Track, Long) -> Unit>,
    private val scope: CoroutineScope,
    private val progressJobDelegate: MutableState<Job?>,
    private val errorCount: AtomicInteger,
    private val isBufferingDelegate: MutableState<Boolean>,
    private val playerPositionMsDelegate: MutableState<Long>,
    private val playerDurationMsDelegate: MutableState<Long>,
    private val playerProgressDelegate: MutableState<Float>,
) : () -> Unit {
    override fun invoke() {
        // Branches on the player's own isPlaying, not isPlayingDelegate, so a UI flag that lags
        // the player cannot pick the wrong action.
        if (playerManager.isPlaying) {
            pausePlayback(
                playerManager,
                isPlayingDelegate,
                context,
                persistenceFrozenDelegate,
                selectedTrackDelegate,
                resumeAtMsDelegate,
            )
        } else {
            // Resume needs playTrackRef and the progress state that pause does not. Both helpers
            // are shared with ResumePlaybackAction and PausePlaybackAction.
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
}
