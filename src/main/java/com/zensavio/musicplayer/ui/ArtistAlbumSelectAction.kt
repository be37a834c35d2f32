/*
 * A function object that closes the artist dialog and hands its artist's id to selectArtist, along
 * with the shared Compose state that the selection updates. Because it implements () -> Unit, it
 * can be passed anywhere a plain click callback is expected.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.ArtistRepository

import kotlinx.coroutines.CoroutineScope

class ArtistAlbumSelectAction(
    private val artist: Artist,
    private val showArtistDialog: MutableState<Boolean>,
    private val selectedArtistId: MutableState<Int>,
    private val selectedAlbum: MutableState<Album?>,
    private val selectedFilter: MutableState<String>,
    private val artistAlbumMode: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val artistRepo: ArtistRepository,
    private val lastApiUrl: MutableState<String>,
    private val albums: MutableState<List<Album>>,
    private val errorMessage: MutableState<String?>,
    private val isLoadingTracks: MutableState<Boolean>,
    private val tracks: MutableState<List<Track>>
) : () -> Unit {
    override operator fun invoke() {
        showArtistDialog.value = false
        // Only the artist's id is new here. The state holders are forwarded as the same
        // references, so selectArtist writes into the state the screen reads.
        selectArtist(
            selectedArtistId,
            selectedAlbum,
            selectedFilter,
            artistAlbumMode,
            scope,
            artistRepo,
            lastApiUrl,
            albums,
            errorMessage,
            isLoadingTracks,
            tracks,
            artistId = artist.id
        )
    }
}
