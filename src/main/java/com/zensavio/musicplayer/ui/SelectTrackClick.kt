/*
 * Click handler that marks its track as selected by writing it into the shared selectedTrack
 * state.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track

class SelectTrackClick(
    private val track: Track,
    private val selectedTrack: MutableState<Track?>
) : () -> Unit {
    override fun invoke() {
        selectedTrack.value = track
    }
}
