/*
 * Retries playback of a failed track by suspending for a fixed pause and then forwarding the
 * track, together with all the shared player and UI state holders, to playTrack. The function
 * itself reads or writes none of that state.
 */
package com.zensavio.musicplayer.ui

import com.zensavio.musicplayer.cache.TrackCache
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.player.MusicPlayerManager

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Stream-failure retry: waits 6 seconds, then plays the failed track again. */
internal suspend fun playTrackAfterDelay(failed: Track, playerManager: MusicPlayerManager, context: android.content.Context, cache: TrackCache, progressJob: MutableState<Job?>, playerProgress: MutableState<Float>, isBuffering: MutableState<Boolean>, isPlaying: MutableState<Boolean>, resumeAtMs: MutableState<Long>, offlineDownloads: MutableState<Boolean>, playlist: MutableState<List<Track>>, preloadCacheIds: androidx.compose.runtime.snapshots.SnapshotStateList<Int>, errorCount: java.util.concurrent.atomic.AtomicInteger, styleFilter: MutableState<com.zensavio.musicplayer.model.StyleInfo?>, artists: MutableState<List<Artist>>, styleArtistIds: Set<Int>, styleArtistNames: Set<String>, selectedTrack: MutableState<Track?>, scope: CoroutineScope, playerDurationMs: MutableState<Long>, playerPositionMs: MutableState<Long>, persistenceFrozen: MutableState<Boolean>) {
    // Delay suspends without blocking the thread. If the calling coroutine is cancelled during the
    // wait, delay throws CancellationException and playTrack is never reached.
    kotlinx.coroutines.delay(6000L)
    // The MutableState holders let playTrack see changes made during the wait. The two plain sets
    // are the ones given at call time.
    playTrack(playerManager, context, cache, progressJob, playerProgress, isBuffering, isPlaying, resumeAtMs, offlineDownloads, playlist, preloadCacheIds, errorCount, styleFilter, artists, styleArtistIds, styleArtistNames, selectedTrack, scope, playerDurationMs, playerPositionMs, persistenceFrozen, failed)
}
