/*
 * Flips the offline-downloads flag and passes the new value to the track cache.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.cache.TrackCache
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.repository.TrackRepository
import kotlinx.coroutines.CoroutineScope

internal class MusicPlayerAppOfflineDownloadsToggle(
    private val cache: TrackCache,
    private val offlineDownloadsState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val repo: TrackRepository,
    private val likedCacheIdsState: MutableState<List<Int>>,
    private val favoriteCacheIdsState: MutableState<List<Int>>,
    private val albumsState: MutableState<List<Album>>,
    private val starredAlbumCacheIdsState: MutableState<List<Int>>,
) {
    operator fun invoke() {
        // The new value is computed once and used for both the state and the cache, so the two
        // stay in step.
        val next = !offlineDownloadsState.value
        offlineDownloadsState.value = next
        cache.setDownloadsEnabled(next)
        // Background caching is started only when downloads are switched on, with the liked,
        // favorite, album and starred-album state passed along. Switching off starts nothing here.
        if (next) startBackgroundCache(scope, repo, cache, likedCacheIdsState, favoriteCacheIdsState, albumsState, starredAlbumCacheIdsState)
    }
}
