/*
 * Shows the "Liked" row of a lazy list and, when it is clicked, hands every state holder it was
 * built with to loadFavoriteOrLiked together with the filter type "liked". The class keeps no
 * state of its own: all selection, loading, track and error values live in MutableState holders
 * that the caller owns and shares with other rows.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.TrackRepository

import kotlinx.coroutines.CoroutineScope

internal class LikedItemContent(
    private val scope: CoroutineScope,
    private val selectedArtistId: MutableState<Int>,
    private val selectedAlbum: MutableState<Album?>,
    private val selectedFilter: MutableState<String>,
    private val artistAlbumMode: MutableState<Boolean>,
    private val showArtistDialog: MutableState<Boolean>,
    private val repo: TrackRepository,
    private val lastApiUrl: MutableState<String>,
    private val albums: MutableState<List<Album>>,
    private val isLoadingTracks: MutableState<Boolean>,
    private val tracks: MutableState<List<Track>>,
    private val errorMessage: MutableState<String?>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        DialogRow("Liked") {
            // The holders are passed through unchanged, so whatever loadFavoriteOrLiked writes
            // lands in the caller's state. Only filterType marks this row as the liked one.
            loadFavoriteOrLiked(
                scope = scope,
                selectedArtistId = selectedArtistId,
                selectedAlbum = selectedAlbum,
                selectedFilter = selectedFilter,
                artistAlbumMode = artistAlbumMode,
                showArtistDialog = showArtistDialog,
                repo = repo,
                lastApiUrl = lastApiUrl,
                albums = albums,
                isLoadingTracks = isLoadingTracks,
                tracks = tracks,
                errorMessage = errorMessage,
                filterType = "liked",
            )
        }
    }
}
