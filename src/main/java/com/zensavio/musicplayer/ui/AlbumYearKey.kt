/*
 * Sort key from a track's album year; a missing album or year yields Int.MAX_VALUE, so those
 * tracks sort after the rest.
 */
package com.zensavio.musicplayer.ui

import com.zensavio.musicplayer.model.Track

internal object AlbumYearKey : (Track) -> Comparable<*> {
        override fun invoke(track: Track): Comparable<*> = track.album?.year ?: Int.MAX_VALUE
    }
