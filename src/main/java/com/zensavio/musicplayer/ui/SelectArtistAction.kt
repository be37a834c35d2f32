/*
 * Wraps selectArtist as a callback that takes an Artist and passes on only its id. It also passes
 * the selection, filter, mode, album, track, loading and error state holders and the artist
 * repository. The holders themselves are kept rather than their values, so one instance stays
 * valid as state changes.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.ArtistRepository
import kotlinx.coroutines.CoroutineScope

internal class SelectArtistAction(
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
) : (Artist) -> Unit {
    override fun invoke(artist: Artist) {
        // Unlike the album path, only the artist repository is passed here and no track
        // repository.
        selectArtist(
            selectedArtistId = selectedArtistId,
            selectedAlbum = selectedAlbum,
            selectedFilter = selectedFilter,
            artistAlbumMode = artistAlbumMode,
            scope = scope,
            artistRepo = artistRepo,
            lastApiUrl = lastApiUrl,
            albums = albums,
            errorMessage = errorMessage,
            isLoadingTracks = isLoadingTracks,
            tracks = tracks,
            artistId = artist.id
        )
    }
}
