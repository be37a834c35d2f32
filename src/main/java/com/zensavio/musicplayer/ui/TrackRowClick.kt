/*
 * Creates the click callback for a track row, which opens the track's album through selectAlbum;
 * for a track with no album, the handler does nothing.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.ArtistRepository
import com.zensavio.musicplayer.repository.TrackRepository

import kotlinx.coroutines.CoroutineScope

internal fun trackRowClick(
    track: Track, showArtistDialog: MutableState<Boolean>, selectedArtistId: MutableState<Int>,
    selectedFilter: MutableState<String>, artistAlbumMode: MutableState<Boolean>, scope: CoroutineScope,
    artistRepo: ArtistRepository, lastApiUrl: MutableState<String>, albums: MutableState<List<Album>>,
    errorMessage: MutableState<String?>, selectedAlbum: MutableState<Album?>,
    isLoadingTracks: MutableState<Boolean>, tracks: MutableState<List<Track>>, repo: TrackRepository
): () -> Unit {
    return {
        // The album is read each time the click happens, and copying it into a local lets the null
        // check smart-cast it for selectAlbum. A null album leaves the artist dialog open and
        // every state holder untouched.
        val album = track.album
        if (album != null) {
            showArtistDialog.value = false
            selectAlbum(
                selectedArtistId, selectedFilter, artistAlbumMode, scope, artistRepo, lastApiUrl, albums,
                errorMessage, selectedAlbum, isLoadingTracks, tracks, repo, album
            )
        }
    }
}
