package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track

internal class EnqueueFlagAction(
    private val t: Track,
    private val context: Context,
    private val playlist: MutableState<List<Track>>,
    private val selectedTrack: MutableState<Track?>,
    private val actionTrack: MutableState<Track?>
) : () -> Unit {
    /**
     * Passes true as the flag; actionTrack is cleared only after enqueue returns, so a throw
     * leaves it set.
     */
    override fun invoke() {
        enqueue(context, playlist, selectedTrack, t, true)
        actionTrack.value = null
    }
}
