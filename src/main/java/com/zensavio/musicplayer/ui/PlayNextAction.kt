package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track

internal class PlayNextAction(
    private val track: Track,
    private val context: Context,
    private val playlist: MutableState<List<Track>>,
    private val selectedTrack: MutableState<Track?>,
    private val actionTrack: MutableState<Track?>
) : () -> Unit {
    /**
     * Puts the track right after the selected one; actionTrack is cleared only after enqueue
     * returns, so a throw leaves it set.
     */
    override fun invoke() {
        enqueue(context, playlist, selectedTrack, track, true)
        actionTrack.value = null
    }
}
