package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.cache.TrackCache
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.repository.TrackRepository
import kotlinx.coroutines.CoroutineScope

/** The cache button: toggles offline downloads and, when switched on, starts the background caching. */
internal fun cacheClick(
    cache: TrackCache, offlineDownloads: MutableState<Boolean>, scope: CoroutineScope, repo: TrackRepository,
    likedCacheIds: MutableState<List<Int>>, favoriteCacheIds: MutableState<List<Int>>,
    albums: MutableState<List<Album>>, starredAlbumCacheIds: MutableState<List<Int>>
) = MusicPlayerAppOfflineDownloadsToggle(
    cache, offlineDownloads, scope, repo, likedCacheIds, favoriteCacheIds, albums, starredAlbumCacheIds
).invoke()
