/*
 * Deletes the queue's source playlist on the server. After that it drops the playlist from the
 * list, unlinks the queue, and switches the view to the queue if that playlist was the shown
 * filter. Any failure only sets the error message.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Playlist
import com.zensavio.musicplayer.repository.PlaylistRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Deletes the playlist the queue came from; the queue stays, now as an unsaved one.
 */
internal fun deleteCurrentPlaylist(
    scope: CoroutineScope,
    queuePlaylistId: MutableState<Int?>,
    playlists: MutableState<List<Playlist>>,
    playlistRepo: PlaylistRepository,
    selectedFilter: MutableState<String>,
    context: Context,
    errorMessage: MutableState<String?>,
) {
    // Returns without doing anything when the queue is not linked to a saved playlist.
    val id = queuePlaylistId.value ?: return
    scope.launch {
        try {
            playlistRepo.delete(id)
            // Local state changes only after delete returns, so a failed call leaves the list, the
            // queue link and the filter unchanged.
            playlists.value = playlists.value.filterNot { it.id == id }
            queuePlaylistId.value = null
            if (selectedFilter.value == "playlist_$id") selectedFilter.value = "queue"
            Toast.makeText(context, "Playlist törölve", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            errorMessage.value = "Hiba a playlist törlésekor: ${e.message}"
        }
    }
}
