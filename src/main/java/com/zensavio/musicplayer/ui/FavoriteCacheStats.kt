/*
 * Returns cache statistics for the track ids currently held in favoriteCacheIds.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.cache.TrackCache

private suspend fun favoriteCacheStats(
    cache: TrackCache,
    favoriteCacheIds: MutableState<List<Int>>
): TrackCache.CacheStats {
    return cache.statsFor(favoriteCacheIds.value)
}
