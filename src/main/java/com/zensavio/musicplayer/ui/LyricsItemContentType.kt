/*
 * Returns null for every in-range index; the element itself is never used.
 */
package com.zensavio.musicplayer.ui

class LyricsItemContentType(
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return items[index]?.let { _ -> null }
    }
}
