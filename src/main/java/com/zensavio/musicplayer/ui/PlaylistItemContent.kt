/*
 * Builds one playlist row of a lazy list. Clicking it points the shared filter at that playlist,
 * clears any artist or album choice, closes the artist dialog and loads the playlist's tracks from
 * PlaylistRepository in a coroutine. All state sits in MutableState holders owned by the caller,
 * and the row only writes to them.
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

private class PlaylistItemContent(
    private val playlists: MutableState<List<Playlist>>,
    private val scope: CoroutineScope,
    private val selectedFilter: MutableState<String>,
    private val selectedArtistId: MutableState<Int>,
    private val selectedAlbum: MutableState<Album?>,
    private val showArtistDialog: MutableState<Boolean>,
    private val playlistRepo: PlaylistRepository,
    private val isLoadingTracks: MutableState<Boolean>,
    private val tracks: MutableState<List<Track>>,
    private val lastApiUrl: MutableState<String>,
    private val errorMessage: MutableState<String?>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // This is read on every composition, so index must lie inside the current list or the
        // lookup throws.
        val playlist = playlists.value[index]
        DialogRow(playlist.name, playlist.description, {
            // Switch the filter to this playlist and clear artist/album selection
            selectedFilter.value = "playlist_" + playlist.id.toString()
            selectedArtistId.value = -1
            selectedAlbum.value = null
            showArtistDialog.value = false
            scope.launch {
                try {
                    isLoadingTracks.value = true
                    // The list is emptied before the fetch so the previous tracks do not show
                    // while loading. lastApiUrl is set before the request, so it keeps the URL
                    // even when the request fails.
                    tracks.value = emptyList()
                    lastApiUrl.value = "https://api.musicplayer.example/api/playlists/" + playlist.id + "/tracks"
                    tracks.value = playlistRepo.getPlaylistTracks(playlist.id)
                } catch (e: Exception) {
                    tracks.value = emptyList()
                    errorMessage.value = "Hiba a playlist dalainak betöltésekor: " + e.message
                } finally {
                    // This runs on success, failure and cancellation alike, so the loading flag is
                    // always cleared.
                    isLoadingTracks.value = false
                }
            }
        })
    }
}
