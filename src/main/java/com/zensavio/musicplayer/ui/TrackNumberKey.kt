/*
 * Sort key from a track's number; tracks without one get Int.MAX_VALUE, so they sort after
 * numbered tracks.
 */
package com.zensavio.musicplayer.ui

import com.zensavio.musicplayer.model.Track

internal object TrackNumberKey : (Track) -> Comparable<*> {
        override fun invoke(track: Track): Comparable<*> = track.trackNumber ?: Int.MAX_VALUE
    }
