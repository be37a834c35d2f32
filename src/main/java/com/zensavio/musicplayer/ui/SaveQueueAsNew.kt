/*
 * Creates a playlist from the queue in a coroutine. On success it points the queue and the track
 * filter at the new playlist, clears the artist and album selection, shows the queue as the track
 * list and appends the playlist locally. On failure only errorMessage is set, and every other
 * state is left unchanged.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Playlist
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.PlaylistRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Saves the queue as a new playlist named [name]; the queue then belongs to it and the track list
 * shows it.
 */
internal fun saveQueueAsNew(
    scope: CoroutineScope,
    playlist: MutableState<List<Track>>,
    playlistRepo: PlaylistRepository,
    queuePlaylistId: MutableState<Int?>,
    selectedFilter: MutableState<String>,
    selectedArtistId: MutableState<Int>,
    selectedAlbum: MutableState<Album?>,
    tracks: MutableState<List<Track>>,
    playlists: MutableState<List<Playlist>>,
    context: Context,
    errorMessage: MutableState<String?>,
    name: String,
) {
    // The queue is read before launching, so edits made while create runs change neither what is
    // saved nor what is shown.
    val queue = playlist.value
    scope.launch {
        try {
            val created = playlistRepo.create(name, queue)
            queuePlaylistId.value = created.id
            // The filter key is "playlist_" plus the id; for example, id 7 gives "playlist_7", the
            // same form saveQueueToCurrent compares against.
            selectedFilter.value = "playlist_${created.id}"
            // -1 is the value used here for no artist selected.
            selectedArtistId.value = -1
            selectedAlbum.value = null
            tracks.value = queue
            // The new playlist is appended locally instead of reloading the playlist list.
            playlists.value = playlists.value + created
            Toast.makeText(context, "Playlist mentve: $name", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            errorMessage.value = "Hiba a playlist mentésekor: ${e.message}"
        }
    }
}
