/*
 * Sort key from a track's album id; tracks without an album get Int.MAX_VALUE, so they sort after
 * the rest in ascending order.
 */
package com.zensavio.musicplayer.ui

import com.zensavio.musicplayer.model.Track

internal object AlbumIdKey : (Track) -> Comparable<*> {
        override fun invoke(track: Track): Comparable<*> = track.album?.id ?: Int.MAX_VALUE
    }
