package com.zensavio.musicplayer.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zensavio.musicplayer.MusicService
import com.zensavio.musicplayer.cache.TrackCache
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.StyleInfo
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.player.MusicPlayerManager
import com.zensavio.musicplayer.player.scrobbleTrackNow
import com.zensavio.musicplayer.service.MediaSessionManager
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Plays [track] from its cached file or else its stream URL; a null track stops playback.
 *
 * The track starts at resumeAtMs (which the progress loop keeps at the playing position, so a
 * retried track continues where it failed). With offline downloads on, the next tracks of the
 * queue are cached meanwhile. When the track ends the next playable track is selected. After a
 * stream error the track is retried once after 6 s; further errors select the next playable track
 * after a backoff that grows with the error count (reset once a track plays).
 */
internal fun playTrack(
    playerManager: MusicPlayerManager,
    context: Context,
    cache: TrackCache,
    progressJob: MutableState<Job?>,
    playerProgress: MutableState<Float>,
    isBuffering: MutableState<Boolean>,
    isPlaying: MutableState<Boolean>,
    resumeAtMs: MutableState<Long>,
    offlineDownloads: MutableState<Boolean>,
    playlist: MutableState<List<Track>>,
    preloadCacheIds: SnapshotStateList<Int>,
    errorCount: AtomicInteger,
    styleFilter: MutableState<StyleInfo?>,
    artists: MutableState<List<Artist>>,
    styleArtistIds: Set<Int>,
    styleArtistNames: Set<String>,
    selectedTrack: MutableState<Track?>,
    scope: CoroutineScope,
    playerDurationMs: MutableState<Long>,
    playerPositionMs: MutableState<Long>,
    persistenceFrozen: MutableState<Boolean>,
    track: Track?
) {
    // Also cancels a pending retry or backoff of the previous track.
    progressJob.value?.cancel()
    if (track == null) {
        playerManager.stop()
        isPlaying.value = false
        isBuffering.value = false
        playerPositionMs.value = 0L
        playerDurationMs.value = 0L
        playerProgress.value = 0f
        // Without a current track MusicService removes its notification and stops.
        MediaSessionManager.clearTrack()
        return
    }
    val startMs = resumeAtMs.value
    isBuffering.value = true
    playerPositionMs.value = startMs
    playerDurationMs.value = (track.duration ?: 0) * 1000L
    playerProgress.value = if (playerDurationMs.value > 0) startMs.toFloat() / playerDurationMs.value else 0f
    MediaSessionManager.updateTrack(track)
    // The cover loads in the background; updateArt drops it when another track is current by then.
    track.album?.coverUrl?.let { url ->
        scope.launch {
            val art = withContext(Dispatchers.IO) { runCatching { URL(url).openStream().use(BitmapFactory::decodeStream) }.getOrNull() }
            if (art != null) MediaSessionManager.updateArt(track.id, art)
        }
    }
    MusicService.start(context)

    if (offlineDownloads.value) {
        val next = playlist.value.dropWhile { it.id != track.id }.drop(1).take(3)
        preloadCacheIds.clear()
        preloadCacheIds.addAll(next.map { it.id })
        cache.enqueueAll(next)
    }

    val onError = { message: String ->
        Log.w("playTrack", "Lejátszási hiba (${track.title}): $message")
        // The failed player is let go, so play / resume starts the track anew (at resumeAtMs).
        playerManager.stop()
        isPlaying.value = false
        isBuffering.value = false
        MediaSessionManager.updatePlaybackState(false, playerPositionMs.value, playerDurationMs.value)
        val errors = errorCount.incrementAndGet()
        progressJob.value?.cancel()
        progressJob.value = if (errors == 1) {
            scope.launch {
                playTrackAfterDelay(track, playerManager, context, cache, progressJob, playerProgress, isBuffering, isPlaying, resumeAtMs, offlineDownloads, playlist, preloadCacheIds, errorCount, styleFilter, artists, styleArtistIds, styleArtistNames, selectedTrack, scope, playerDurationMs, playerPositionMs, persistenceFrozen)
            }
        } else {
            adjacentPlayable(playlist, styleFilter, artists, styleArtistIds, styleArtistNames, track.id, true)?.let { next ->
                scope.launch { selectTrackAfterBackoff(1000L shl (errors - 1).coerceAtMost(5), next, selectedTrack) }
            }
        }
    }
    val source = cache.localPathFor(track) ?: cache.resolveUrl(track) ?: return onError("Nincs forrás")
    playerManager.play(
        track,
        source,
        startMs,
        onPrepared = {
            isBuffering.value = false
            playerDurationMs.value = playerManager.durationMs()
            PlayingChangedAction(playerManager, isPlaying, scope, progressJob, errorCount, isBuffering, playerPositionMs, playerDurationMs, playerProgress, context, persistenceFrozen, selectedTrack, resumeAtMs)(true)
            scope.launch { playerManager.scrobbleTrackNow(track) }
        },
        onCompletion = {
            isPlaying.value = false
            val next = adjacentPlayable(playlist, styleFilter, artists, styleArtistIds, styleArtistNames, track.id, true)
            if (next != null) selectedTrack.value = next
            else MediaSessionManager.updatePlaybackState(false, playerManager.positionMs(), playerManager.durationMs())
        },
        onError = onError
    )
}
