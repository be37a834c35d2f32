package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.player.MusicPlayerManager
import com.zensavio.musicplayer.service.MediaSessionManager

/**
 * Moves playback to [target] ms. A player that does not hold the selected track is left alone:
 * the target becomes the position the track starts from when it is played.
 */
internal fun seekToMs(
    playerManager: MusicPlayerManager,
    selectedTrack: MutableState<Track?>,
    playerDurationMs: MutableState<Long>,
    resumeAtMs: MutableState<Long>,
    playerPositionMs: MutableState<Long>,
    playerProgress: MutableState<Float>,
    target: Long
) {
    if (playerManager.currentTrack?.id == selectedTrack.value?.id) playerManager.seekTo(target)
    resumeAtMs.value = target
    playerPositionMs.value = target
    if (playerDurationMs.value > 0) playerProgress.value = target.toFloat() / playerDurationMs.value
    MediaSessionManager.updatePlaybackState(playerManager.isPlaying, target, playerDurationMs.value)
}
