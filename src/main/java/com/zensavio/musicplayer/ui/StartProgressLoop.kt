package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.player.MusicPlayerManager
import com.zensavio.musicplayer.service.MediaSessionManager
import com.zensavio.musicplayer.state.QueueStore
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Replaces the running progress job with a loop that runs while isPlaying is true: twice a second
 * it publishes the player's position, duration and progress, keeps resumeAtMs and (unless
 * persistence is frozen) the saved playback position at that position, and updates the media
 * session. While the player has not started yet it shows buffering; once it plays, the stream
 * error count starts again from zero.
 */
internal fun startProgressLoop(
    scope: CoroutineScope,
    progressJob: MutableState<Job?>,
    playerManager: MusicPlayerManager,
    errorCount: AtomicInteger,
    isBuffering: MutableState<Boolean>,
    playerPositionMs: MutableState<Long>,
    playerDurationMs: MutableState<Long>,
    playerProgress: MutableState<Float>,
    isPlaying: MutableState<Boolean>,
    context: Context,
    persistenceFrozen: MutableState<Boolean>,
    selectedTrack: MutableState<Track?>,
    resumeAtMs: MutableState<Long>,
) {
    progressJob.value?.cancel()
    progressJob.value = scope.launch {
        while (isActive && isPlaying.value) {
            isBuffering.value = !playerManager.isPlaying
            val track = selectedTrack.value
            // The position belongs to the selected track only while the player holds that track.
            if (playerManager.isPlaying && track != null && track.id == playerManager.currentTrack?.id) {
                errorCount.set(0)
                val position = playerManager.positionMs()
                val duration = playerManager.durationMs()
                playerPositionMs.value = position
                resumeAtMs.value = position
                if (duration > 0) {
                    playerDurationMs.value = duration
                    playerProgress.value = position.toFloat() / duration
                }
                if (!persistenceFrozen.value) QueueStore.savePosition(context, track.id, position)
                MediaSessionManager.updatePlaybackState(true, position, duration)
            }
            delay(500L)
        }
    }
}
