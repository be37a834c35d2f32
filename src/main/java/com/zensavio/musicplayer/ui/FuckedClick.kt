/*
 * Turns a click on the Fucked row into a call to the shared loadFavoriteOrLiked routine. The class
 * implements () -> Unit, so it can stand in for a plain click lambda. It holds the scope, the
 * repository and all state holders by reference, so anything the loader sets lands in the caller's
 * MutableState objects.
 */
package com.zensavio.musicplayer.ui

import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.TrackRepository

/**
 * Click handler of the "Fucked" row: loads the "fucked" album list.
 */
internal class FuckedClick(
    val scope: kotlinx.coroutines.CoroutineScope,
    val selectedArtistId: androidx.compose.runtime.MutableState<Int>,
    val selectedAlbum: androidx.compose.runtime.MutableState<Album?>,
    val selectedFilter: androidx.compose.runtime.MutableState<String>,
    val artistAlbumMode: androidx.compose.runtime.MutableState<Boolean>,
    val showArtistDialog: androidx.compose.runtime.MutableState<Boolean>,
    val repo: TrackRepository,
    val lastApiUrl: androidx.compose.runtime.MutableState<String>,
    val albums: androidx.compose.runtime.MutableState<List<Album>>,
    val isLoadingTracks: androidx.compose.runtime.MutableState<Boolean>,
    val tracks: androidx.compose.runtime.MutableState<List<Track>>,
    val errorMessage: androidx.compose.runtime.MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // The same positional call as FavoriteClick and StarredAlbumsClick. Only the final key
        // changes, and this handler passes "fucked".
        loadFavoriteOrLiked(
            scope, selectedArtistId, selectedAlbum, selectedFilter, artistAlbumMode,
            showArtistDialog, repo, lastApiUrl, albums, isLoadingTracks, tracks, errorMessage,
            "fucked",
        )
    }
}
