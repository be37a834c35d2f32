package com.zensavio.musicplayer.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zensavio.musicplayer.cache.TrackCache
import kotlinx.coroutines.CoroutineScope

/** Computes cache stats for a snapshot of the preload cache ids. */
private class PreloadCacheStats(
    private val cache: TrackCache,
    private val preloadCacheIds: SnapshotStateList<Int>,
) : suspend (CoroutineScope) -> TrackCache.CacheStats {
    /**
     * toList() hands statsFor a separate list, so edits to the state list during the computation
     * cannot change it.
     */
    override suspend fun invoke(scope: CoroutineScope): TrackCache.CacheStats = cache.statsFor(preloadCacheIds.toList())
}
