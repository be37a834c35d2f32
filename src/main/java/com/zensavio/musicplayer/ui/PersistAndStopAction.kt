/*
 * Saves the current browsing and playback state, sets persistenceFrozen, then calls playTrack with
 * a null track and clears the selected track and playing flag. It is a no-argument callback. It
 * takes at construction every piece of UI state that persistNow and playTrack need, so the caller
 * hands them over once.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zensavio.musicplayer.cache.TrackCache
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.StyleInfo
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.player.MusicPlayerManager
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Holds references to state owned elsewhere, so every read and write in invoke goes straight to
 * the caller's Compose state.
 */
internal class PersistAndStopAction(
    private val context: Context,
    private val persistenceFrozen: MutableState<Boolean>,
    private val trackListState: LazyListState,
    private val albumListState: LazyListState,
    private val tracks: MutableState<List<Track>>,
    private val playlist: MutableState<List<Track>>,
    private val selectedTrack: MutableState<Track?>,
    private val selectedFilter: MutableState<String>,
    private val selectedArtistId: MutableState<Int>,
    private val selectedAlbum: MutableState<Album?>,
    private val artistAlbumMode: MutableState<Boolean>,
    private val queuePlaylistId: MutableState<Int?>,
    private val albums: MutableState<List<Album>>,
    private val playerManager: MusicPlayerManager,
    private val resumeAtMs: MutableState<Long>,
    private val cache: TrackCache,
    private val progressJob: MutableState<Job?>,
    private val playerProgress: MutableState<Float>,
    private val isBuffering: MutableState<Boolean>,
    private val isPlaying: MutableState<Boolean>,
    private val offlineDownloads: MutableState<Boolean>,
    private val preloadCacheIds: SnapshotStateList<Int>,
    private val errorCount: AtomicInteger,
    private val styleFilter: MutableState<StyleInfo?>,
    private val artists: MutableState<List<Artist>>,
    private val styleArtistIds: Set<Int>,
    private val styleArtistNames: Set<String>,
    private val scope: CoroutineScope,
    private val playerDurationMs: MutableState<Long>,
    private val playerPositionMs: MutableState<Long>
) : () -> Unit {
    override fun invoke() {
        // Runs before the freeze below, so persistNow sees persistenceFrozen with whatever value
        // it had when the action fired.
        persistNow(context, persistenceFrozen, trackListState, albumListState, tracks, playlist, selectedTrack, selectedFilter, selectedArtistId, selectedAlbum, artistAlbumMode, queuePlaylistId, albums, playerManager, resumeAtMs)
        // Set before playTrack, which is handed the same flag, so playTrack always receives it as
        // true.
        persistenceFrozen.value = true
        playTrack(playerManager, context, cache, progressJob, playerProgress, isBuffering, isPlaying, resumeAtMs, offlineDownloads, playlist, preloadCacheIds, errorCount, styleFilter, artists, styleArtistIds, styleArtistNames, selectedTrack, scope, playerDurationMs, playerPositionMs, persistenceFrozen, null)
        // These two assignments come after playTrack and override anything it wrote to
        // selectedTrack or isPlaying during the call, leaving no selection and a not-playing
        // state.
        selectedTrack.value = null
        isPlaying.value = false
    }
}
