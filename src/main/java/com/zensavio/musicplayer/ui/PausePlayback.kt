package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.player.MusicPlayerManager
import com.zensavio.musicplayer.service.MediaSessionManager
import com.zensavio.musicplayer.state.QueueStore

/**
 * Pauses the player and keeps the position in resumeAtMs and, unless persistence is frozen, in
 * the saved playback position. The progress loop ends by itself once isPlaying is false.
 */
internal fun pausePlayback(
    playerManager: MusicPlayerManager,
    isPlaying: MutableState<Boolean>,
    context: Context,
    persistenceFrozen: MutableState<Boolean>,
    selectedTrack: MutableState<Track?>,
    resumeAtMs: MutableState<Long>
) {
    playerManager.pause()
    isPlaying.value = false
    val track = selectedTrack.value
    // A player that does not hold the selected track has no position for it; resumeAtMs stays.
    if (track != null && playerManager.currentTrack?.id == track.id) resumeAtMs.value = playerManager.positionMs()
    if (track != null && !persistenceFrozen.value) QueueStore.savePosition(context, track.id, resumeAtMs.value, now = true)
    MediaSessionManager.updatePlaybackState(false, resumeAtMs.value, playerManager.durationMs())
}
