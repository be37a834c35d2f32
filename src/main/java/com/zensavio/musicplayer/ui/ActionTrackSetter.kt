/*
 * A function object that stores each track it receives into the shared actionTrack state.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track

internal class ActionTrackSetter(
    private val actionTrack: MutableState<Track?>
) : (Track) -> Unit {
    override fun invoke(track: Track) {
        actionTrack.value = track
    }
}
