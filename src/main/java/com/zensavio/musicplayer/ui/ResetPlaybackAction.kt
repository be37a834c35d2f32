/*
 * Calls playTrack with a null track, then clears the selected track and playing flag, without
 * saving state or changing persistenceFrozen. It repeats the second half of PersistAndStopAction
 * and takes only the state playTrack needs. It is used as a no-argument callback.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zensavio.musicplayer.cache.TrackCache
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.StyleInfo
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.player.MusicPlayerManager
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Every argument is forwarded to playTrack. selectedTrack and isPlaying are also written directly
 * once that call has returned.
 */
internal class ResetPlaybackAction(
    private val playerManager: MusicPlayerManager,
    private val context: Context,
    private val cache: TrackCache,
    private val progressJob: MutableState<Job?>,
    private val playerProgress: MutableState<Float>,
    private val isBuffering: MutableState<Boolean>,
    private val isPlaying: MutableState<Boolean>,
    private val resumeAtMs: MutableState<Long>,
    private val offlineDownloads: MutableState<Boolean>,
    private val playlist: MutableState<List<Track>>,
    private val preloadCacheIds: SnapshotStateList<Int>,
    private val errorCount: AtomicInteger,
    private val styleFilter: MutableState<StyleInfo?>,
    private val artists: MutableState<List<Artist>>,
    private val styleArtistIds: Set<Int>,
    private val styleArtistNames: Set<String>,
    private val selectedTrack: MutableState<Track?>,
    private val scope: CoroutineScope,
    private val playerDurationMs: MutableState<Long>,
    private val playerPositionMs: MutableState<Long>,
    private val persistenceFrozen: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        playTrack(playerManager, context, cache, progressJob, playerProgress, isBuffering, isPlaying, resumeAtMs, offlineDownloads, playlist, preloadCacheIds, errorCount, styleFilter, artists, styleArtistIds, styleArtistNames, selectedTrack, scope, playerDurationMs, playerPositionMs, persistenceFrozen, null)
        // Runs after playTrack returns, so these values replace any it set on selectedTrack or
        // isPlaying during the call.
        selectedTrack.value = null
        isPlaying.value = false
    }
}
