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
    private val selectedTrackDelegate: MutableState<Track?>,
    private val resumeAtMsDelegate: MutableState<Long>,
) : (Boolean) -> Unit {
    override fun invoke(playing: Boolean) {
        // Set first, so the progress loop started below sees isPlayingDelegate already true.
        isPlayingDelegate.value = playing
        // Position and duration come from the player, not the delegates, which change only when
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
                progressJobDelegate,
                playerManager,
                errorCount,
                isBufferingDelegate,
                playerPositionMsDelegate,
                playerDurationMsDelegate,
                playerProgressDelegate,
                isPlayingDelegate,
                context,
                persistenceFrozenDelegate,
                selectedTrackDelegate,
                resumeAtMsDelegate,
            )
        }
    }
}
