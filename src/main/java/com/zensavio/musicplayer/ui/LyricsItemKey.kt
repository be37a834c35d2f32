package com.zensavio.musicplayer.ui

class LyricsItemKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * The index must be within items; the key callback also receives that item.
     */
    override fun invoke(p1: Int): Any {
        return key.invoke(p1, items[p1])
    }
}
