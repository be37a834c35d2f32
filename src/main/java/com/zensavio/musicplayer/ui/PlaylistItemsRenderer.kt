/*
 * Renders one playlist row, showing its name and description, in a lazy list, and turns a tap into
 * a playlist selection plus a background track fetch. The fetch runs in the shared scope and
 * writes to tracks, isLoadingTracks, lastApiUrl and errorMessage, the same state holders the
 * artist loaders are given.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Playlist
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.PlaylistRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PlaylistItemsRenderer(
    private val pls: List<Playlist>,
    private val scope: CoroutineScope,
    private val selectedFilter: MutableState<String>,
    private val selectedArtistId: MutableState<Int>,
    private val selectedAlbum: MutableState<Album?>,
    private val showArtistDialog: MutableState<Boolean>,
    private val playlistRepo: PlaylistRepository,
    private val isLoadingTracks: MutableState<Boolean>,
    private val tracks: MutableState<List<Track>>,
    private val lastApiUrl: MutableState<String>,
    private val errorMessage: MutableState<String?>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val playlist = pls[index]
        // A click sets selectedFilter to "playlist_" plus the id, so playlist 7 becomes
        // "playlist_7". The reply check compares against that same string. The click also resets
        // selectedArtistId to -1 and selectedAlbum to null.
        DialogRow(
            title = playlist.name,
            subtitle = playlist.description,
            onClick = {
                selectedFilter.value = "playlist_" + playlist.id
                selectedArtistId.value = -1
                selectedAlbum.value = null
                showArtistDialog.value = false
                // Load the playlist's tracks in the background
                scope.launch {
                    try {
                        isLoadingTracks.value = true
                        // Clearing the list first means the previous selection's songs are not
                        // shown while this playlist loads.
                        tracks.value = emptyList()
                        lastApiUrl.value = "https://api.musicplayer.example/api/playlists/" + playlist.id + "/tracks"
                        val loaded = playlistRepo.getPlaylistTracks(playlist.id)
                        // A reply arriving after another choice is dropped.
                        if (selectedFilter.value == "playlist_" + playlist.id) tracks.value = loaded
                    } catch (e: Exception) {
                        // On failure the list is emptied and the exception message is appended to
                        // a fixed Hungarian prefix in errorMessage.
                        tracks.value = emptyList()
                        errorMessage.value = "Hiba a playlist dalainak betöltésekor: " + e.message
                    } finally {
                        // The loading flag is reset whether the fetch succeeded, failed, or its
                        // result was dropped.
                        isLoadingTracks.value = false
                    }
                }
            }
        )
    }
}
