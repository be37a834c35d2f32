/*
 * Renders one row of a lazy artist list and, when it is tapped, switches the screen into album
 * mode for that artist. The row takes its artist from shownArtists by index, so the index must lie
 * within that list. A click first writes the selection into the shared states and closes the
 * dialog. It then starts loadArtistAlbums and loadArtistTracks, which share lastApiUrl and
 * errorMessage, and artistAlbumMode is handed to the track loader as well.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.ArtistRepository

import kotlinx.coroutines.CoroutineScope

class ArtistItemsRenderer(
    private val shownArtists: List<Artist>,
    private val selectedArtistId: MutableState<Int>,
    private val selectedAlbum: MutableState<Album?>,
    private val showArtistDialog: MutableState<Boolean>,
    private val artistAlbumMode: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val artistRepo: ArtistRepository,
    private val lastApiUrl: MutableState<String>,
    private val albums: MutableState<List<Album>>,
    private val errorMessage: MutableState<String?>,
    private val isLoadingTracks: MutableState<Boolean>,
    private val tracks: MutableState<List<Track>>
) {
    /**
     * Because this is an operator extension on LazyItemScope, a caller inside a lazy list's items
     * block can invoke the renderer with just the index.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val artist = shownArtists[index]
        DialogRow(
            title = artist.name,
            onClick = {
                // Switch to album mode for the picked artist and load its albums and tracks
                selectedArtistId.value = artist.id
                selectedAlbum.value = null
                showArtistDialog.value = false
                artistAlbumMode.value = true
                loadArtistAlbums(scope, artistRepo, lastApiUrl, albums, errorMessage, artist.id)
                loadArtistTracks(
                    scope,
                    isLoadingTracks,
                    tracks,
                    artistRepo,
                    lastApiUrl,
                    artistAlbumMode,
                    errorMessage,
                    artist.id
                )
            }
        )
    }
}
