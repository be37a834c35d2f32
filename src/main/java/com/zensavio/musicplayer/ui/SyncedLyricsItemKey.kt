/*
 * Builds each lazy-list key by passing the index and its line to key.
 */
package com.zensavio.musicplayer.ui

internal class SyncedLyricsItemKey(
    private val key: (Int, Any?) -> Any?,
    private val items: List<LrcLine>,
) : Function1<Int, Any?> {
    override fun invoke(i: Int) = key(i, items[i])
}
