/*
 * Returns cache statistics for the album track ids currently held in starredAlbumCacheIds.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.cache.TrackCache

private suspend fun starredAlbumCacheStats(
    cache: TrackCache,
    starredAlbumCacheIds: MutableState<List<Int>>
): TrackCache.CacheStats {
    return cache.statsFor(starredAlbumCacheIds.value)
}
