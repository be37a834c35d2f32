package com.zensavio.musicplayer.ui

import com.zensavio.musicplayer.model.Track

/**
 * Lazy item key of a queue row: the track id, the same key ReorderableItem uses.
 */
internal class QueueItemKey(private val shownQueue: List<Track>) : (Int) -> Any {
    override fun invoke(index: Int): Any = shownQueue[index].id
}
