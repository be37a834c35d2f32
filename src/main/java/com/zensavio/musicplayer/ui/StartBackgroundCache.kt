package com.zensavio.musicplayer.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.cache.TrackCache
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.repository.TrackRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Háttér-cache: a liked, a favorite és a csillagozott albumok dalait kitűzve (pin) a cache-be
 * teszi; a TrackCache.enqueue bátran hívható minden számra (a kész fájl csak touch, kikapcsolt
 * letöltésnél no-op). Az id-listák a *CacheIds állapotokba kerülnek.
 */
internal fun startBackgroundCache(
    scope: CoroutineScope, repo: TrackRepository, cache: TrackCache,
    likedCacheIds: MutableState<List<Int>>, favoriteCacheIds: MutableState<List<Int>>,
    albums: MutableState<List<Album>>, starredAlbumCacheIds: MutableState<List<Int>>
) {
    scope.launch {
        try {
            val liked = repo.getLikedTracks()
            likedCacheIds.value = liked.map { it.id }
            cache.enqueueAll(liked, pin = true)
            val favorite = repo.getFavoriteTracks()
            favoriteCacheIds.value = favorite.map { it.id }
            cache.enqueueAll(favorite, pin = true)
            val starred = albums.value.filter { it.isStarred }.flatMap { repo.getAlbumTracks(it.id) }
            starredAlbumCacheIds.value = starred.map { it.id }
            cache.enqueueAll(starred, pin = true)
        } catch (e: Exception) {
            Log.w("TrackCache", "Háttér-cache hiba: ${e.message}")
        }
    }
}
