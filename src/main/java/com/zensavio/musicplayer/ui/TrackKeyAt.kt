/*
 * Maps an index in shownQueue to the id of the track at that position; an index outside the list
 * throws.
 */
package com.zensavio.musicplayer.ui

import com.zensavio.musicplayer.model.Track

class TrackKeyAt(private val shownQueue: List<Track>) : (Int) -> Any {
    override fun invoke(index: Int): Any = shownQueue[index].id
}
