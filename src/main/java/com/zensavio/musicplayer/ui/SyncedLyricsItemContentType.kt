/*
 * Supplies a null content type for every index, so all synced rows share one type.
 */
package com.zensavio.musicplayer.ui

internal class SyncedLyricsItemContentType(
    private val items: List<LrcLine>
) : Function1<Int, Any?> {

    override fun invoke(i: Int): Any? {
        // The lookup still throws for an index outside items.
        items[i]
        return null
    }
}
