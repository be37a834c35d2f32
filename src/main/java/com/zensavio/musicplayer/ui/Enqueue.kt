package com.zensavio.musicplayer.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track

/**
 * Puts [track] into the queue: with [playNext] right after the selected track, otherwise at the end.
 * A track already in the queue is moved, so every id stays in the queue once.
 */
internal fun enqueue(
    context: Context,
    playlist: MutableState<List<Track>>,
    selectedTrack: MutableState<Track?>,
    track: Track,
    playNext: Boolean
) {
    val queue = playlist.value.filterNot { it.id == track.id }.toMutableList()
    val at = if (playNext) queue.indexOfFirst { it.id == selectedTrack.value?.id } + 1 else queue.size
    queue.add(at, track)
    playlist.value = queue
    Toast.makeText(
        context,
        if (playNext) "Következő: ${track.title}" else "Sorhoz adva: ${track.title}",
        Toast.LENGTH_SHORT
    ).show()
}
