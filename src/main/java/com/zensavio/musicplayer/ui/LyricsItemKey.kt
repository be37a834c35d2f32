/*
 * Builds each index's key by passing the index and its item to key.
 */
package com.zensavio.musicplayer.ui

class LyricsItemKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
