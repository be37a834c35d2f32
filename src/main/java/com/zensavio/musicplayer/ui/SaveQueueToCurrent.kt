package com.zensavio.musicplayer.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.PlaylistRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Overwrites the playlist the queue came from with the queue's tracks.
 */
internal fun saveQueueToCurrent(
    scope: CoroutineScope,
    queuePlaylistId: MutableState<Int?>,
    playlist: MutableState<List<Track>>,
    playlistRepo: PlaylistRepository,
    selectedFilter: MutableState<String>,
    tracks: MutableState<List<Track>>,
    context: Context,
    errorMessage: MutableState<String?>,
) {
    val id = queuePlaylistId.value ?: return
    val queue = playlist.value
    scope.launch {
        try {
            playlistRepo.update(id, queue)
            // The shown list follows the saved playlist when it is the one on screen.
            if (selectedFilter.value == "playlist_$id") tracks.value = queue
            Toast.makeText(context, "Playlist mentve", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            errorMessage.value = "Hiba a playlist mentésekor: ${e.message}"
        }
    }
}
