/*
 * Continues playback of selectedTrack in one of two ways. If the player already holds that track
 * by id, it resumes in place, runs PlayingChangedAction with true and starts MusicService.
 * Otherwise it hands the track and resumeAtMs to the function stored in playTrackRef. Nothing
 * happens when no track is selected.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.MusicService
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.player.MusicPlayerManager
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Continues the selected track: the player resumes when it holds that track; otherwise the track
 * is started through playTrackRef at resumeAtMs (e.g. the restored position after a restart).
 */
internal fun resumePlayback(
    playerManager: MusicPlayerManager,
    playTrackRef: Ref.ObjectRef<(Track, Long) -> Unit>,
    selectedTrack: MutableState<Track?>,
    resumeAtMs: MutableState<Long>,
    isPlaying: MutableState<Boolean>,
    scope: CoroutineScope,
    progressJob: MutableState<Job?>,
    errorCount: AtomicInteger,
    isBuffering: MutableState<Boolean>,
    playerPositionMs: MutableState<Long>,
    playerDurationMs: MutableState<Long>,
    playerProgress: MutableState<Float>,
    context: Context,
    persistenceFrozen: MutableState<Boolean>
) {
    val track = selectedTrack.value ?: return
    // Tracks are compared by id, and a player with no current track also takes this branch.
    if (playerManager.currentTrack?.id != track.id) {
        playTrackRef.element(track, resumeAtMs.value)
        // Returning here means resume, PlayingChangedAction and MusicService.start below run only
        // on the in-place path.
        return
    }
    playerManager.resume()
    // Builds the action from the shared progress, buffering and persistence states, then invokes
    // it with true.
    PlayingChangedAction(playerManager, isPlaying, scope, progressJob, errorCount, isBuffering, playerPositionMs, playerDurationMs, playerProgress, context, persistenceFrozen, selectedTrack, resumeAtMs)(true)
    MusicService.start(context)
}
