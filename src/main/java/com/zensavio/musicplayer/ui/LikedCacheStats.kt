/*
 * Wraps a cache stats query as a suspend function of a CoroutineScope, which it does not use.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.cache.TrackCache
import kotlinx.coroutines.CoroutineScope

/** Computes cache stats for the liked cache ids. */
private class LikedCacheStats(
    private val cache: TrackCache,
    private val likedCacheIds: MutableState<List<Int>>,
) : suspend (CoroutineScope) -> TrackCache.CacheStats {
    /**
     * likedCacheIds is read at call time, so the stats match the list current when invoked.
     */
    override suspend fun invoke(scope: CoroutineScope): TrackCache.CacheStats = cache.statsFor(likedCacheIds.value)
}
