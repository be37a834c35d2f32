/*
 * Handles seek requests given either as a progress fraction or as an absolute millisecond target.
 * When the selected track is not the one the player holds, the fraction is scaled by the stored
 * duration state and passed to seekToMs. Otherwise the player seeks directly and the media session
 * is given the new state.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.player.MusicPlayerManager
import com.zensavio.musicplayer.service.MediaSessionManager

internal class SeekAction(
    private val playerManager: MusicPlayerManager,
    private val selectedTrack: MutableState<Track?>,
    private val playerDurationMs: MutableState<Long>,
    private val resumeAtMs: MutableState<Long>,
    private val playerPositionMs: MutableState<Long>,
    private val playerProgress: MutableState<Float>
) : (Float) -> Unit {
    override fun invoke(progress: Float) {
        val track = selectedTrack.value

        // The player holds a different track than the selected one, so seek by absolute position
        if (track != null && playerManager.currentTrack?.id != track.id) {
            // For example, progress 0.25 with a stored duration of 200000 ms gives a target of
            // 50000 ms.
            val ms = (progress * playerDurationMs.value).toLong()
            seekToMs(
                playerManager = playerManager,
                selectedTrack = selectedTrack,
                playerDurationMs = playerDurationMs,
                resumeAtMs = resumeAtMs,
                playerPositionMs = playerPositionMs,
                playerProgress = playerProgress,
                target = ms
            )
        } else {
            // Here the player's own duration scales the fraction, and of the UI states only
            // playerProgress is written.
            playerManager.seekTo((progress * playerManager.durationMs()).toLong())
            playerProgress.value = progress
            // Position is read back from the player after the seek, so the session reports where
            // playback actually is.
            MediaSessionManager.updatePlaybackState(
                playerManager.isPlaying,
                playerManager.positionMs(),
                playerManager.durationMs()
            )
        }
    }

    /**
     * Seeks playback to [ms]. No clamping happens here. ms reaches seekToMs as given, along with
     * the duration state.
     */
    operator fun invoke(ms: Long) {
        seekToMs(
            playerManager, selectedTrack, playerDurationMs,
            resumeAtMs, playerPositionMs, playerProgress,
            ms,
        )
    }
}
