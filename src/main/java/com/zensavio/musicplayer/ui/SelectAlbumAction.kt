/*
 * Provides two ways to react to an album choice. The class forwards the album to selectAlbum along
 * with the artist, filter, album list, loading, track and error states and both repositories.
 * selectAlbumAction builds a lighter lambda that records the album, switches on artist album mode
 * and loads that album's tracks by id through loadAlbumTracks. Both keep the state objects rather
 * than their values, so one instance stays valid as those values change.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.ArtistRepository
import com.zensavio.musicplayer.repository.TrackRepository
import kotlin.Unit
import kotlinx.coroutines.CoroutineScope

internal class SelectAlbumAction(
    private val selectedArtistId: MutableState<Int>,
    private val selectedFilter: MutableState<String>,
    private val artistAlbumMode: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val artistRepo: ArtistRepository,
    private val lastApiUrl: MutableState<String>,
    private val albums: MutableState<List<Album>>,
    private val errorMessage: MutableState<String?>,
    private val selectedAlbum: MutableState<Album?>,
    private val isLoadingTracks: MutableState<Boolean>,
    private val tracks: MutableState<List<Track>>,
    private val repo: TrackRepository
) : (Album) -> Unit {
    override fun invoke(album: Album) {
        selectAlbum(
            selectedArtistId = selectedArtistId,
            selectedFilter = selectedFilter,
            artistAlbumMode = artistAlbumMode,
            scope = scope,
            artistRepo = artistRepo,
            lastApiUrl = lastApiUrl,
            albums = albums,
            errorMessage = errorMessage,
            selectedAlbum = selectedAlbum,
            isLoadingTracks = isLoadingTracks,
            tracks = tracks,
            repo = repo,
            album = album
        )
    }
}

/**
 * Selection and mode are set before loadAlbumTracks is called, so both are already in place when
 * it receives the mode state along with the album id.
 */
internal fun selectAlbumAction(
	selectedAlbumState: MutableState<Album?>,
	artistAlbumModeState: MutableState<Boolean>,
	scope: CoroutineScope,
	isLoadingTracksState: MutableState<Boolean>,
	tracksState: MutableState<List<Track>>,
	repo: TrackRepository,
	lastApiUrlState: MutableState<String>,
	errorMessageState: MutableState<String?>,
): (Album) -> Unit = {
	selectedAlbumState.value = it
	artistAlbumModeState.value = true
	loadAlbumTracks(scope, isLoadingTracksState, tracksState, repo, lastApiUrlState, artistAlbumModeState, errorMessageState, it.id)
}
