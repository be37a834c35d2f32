/*
 * Orders albums by year, ascending; a missing year counts as Int.MAX_VALUE, so undated albums come
 * after dated ones.
 */
package com.zensavio.musicplayer.ui

import com.zensavio.musicplayer.model.Album

import kotlin.comparisons.compareValues

internal class AlbumYearComparator : Comparator<Album> {
        override fun compare(first: Album, second: Album): Int {
            return compareValues(first.year ?: Int.MAX_VALUE, second.year ?: Int.MAX_VALUE)
        }
    }
