/*
 * Creates the click callback for an album row: the returned lambda closes the artist dialog and
 * then passes the chosen album, with every shared state holder and both repositories, to
 * selectAlbum.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.ArtistRepository
import com.zensavio.musicplayer.repository.TrackRepository

import kotlinx.coroutines.CoroutineScope

internal fun albumRowClick(
    album: Album, showArtistDialog: MutableState<Boolean>, selectedArtistId: MutableState<Int>,
    selectedFilter: MutableState<String>, artistAlbumMode: MutableState<Boolean>, scope: CoroutineScope,
    artistRepo: ArtistRepository, lastApiUrl: MutableState<String>, albums: MutableState<List<Album>>,
    errorMessage: MutableState<String?>, selectedAlbum: MutableState<Album?>,
    isLoadingTracks: MutableState<Boolean>, tracks: MutableState<List<Track>>, repo: TrackRepository
): () -> Unit {
    // Calling albumRowClick changes no state; the changes happen each time the returned lambda
    // runs, so one handler serves repeated clicks.
    return {
        showArtistDialog.value = false
        selectAlbum(
            selectedArtistId, selectedFilter, artistAlbumMode, scope, artistRepo, lastApiUrl, albums,
            errorMessage, selectedAlbum, isLoadingTracks, tracks, repo, album
        )
    }
}
