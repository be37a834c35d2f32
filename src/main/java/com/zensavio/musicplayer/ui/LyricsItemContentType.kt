package com.zensavio.musicplayer.ui

class LyricsItemContentType(
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        // The result is always null for any item; the index must be in range.
        return items[p1]?.let { _ -> null }
    }
}
