package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.TrackRepository
import kotlin.Unit
import kotlinx.coroutines.CoroutineScope

/**
 * Returns a handler that records the album and turns on artist-album mode before loading its
 * tracks by id; the mode state goes to the load too.
 */
internal fun selectAlbumAction(
	selectedAlbumState: MutableState<Album?>,
	artistAlbumModeState: MutableState<Boolean>,
	scope: CoroutineScope,
	isLoadingTracksState: MutableState<Boolean>,
	tracksState: MutableState<List<Track>>,
	repo: TrackRepository,
	lastApiUrlState: MutableState<String?>,
	errorMessageState: MutableState<String?>,
): (Album) -> Unit = {
	setSelectedAlbum(selectedAlbumState, it)
	setArtistAlbumMode(artistAlbumModeState, true)
	loadAlbumTracks(scope, isLoadingTracksState, tracksState, repo, lastApiUrlState, artistAlbumModeState, errorMessageState, it.id)
}
