/*
 * Draws the Favorite entry of a lazy list as a DialogRow. The item stores the same twelve values
 * as FavoriteClick and hands them on unchanged, so the row keeps no state of its own. What a click
 * does is decided entirely by FavoriteClick.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.TrackRepository
import kotlinx.coroutines.CoroutineScope

/**
 * "Favorite" row of the artist list; clicking it loads the favorite albums.
 */
internal class FavoriteItem(
    val scope: CoroutineScope,
    val selectedArtistId: MutableState<Int>,
    val selectedAlbum: MutableState<Album?>,
    val selectedFilter: MutableState<String>,
    val artistAlbumMode: MutableState<Boolean>,
    val showArtistDialog: MutableState<Boolean>,
    val repo: TrackRepository,
    val lastApiUrl: MutableState<String>,
    val albums: MutableState<List<Album>>,
    val isLoadingTracks: MutableState<Boolean>,
    val tracks: MutableState<List<Track>>,
    val errorMessage: MutableState<String?>,
) {
    /**
     * Takes a LazyItemScope, so it is called from within an item block of a lazy list.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The label is fixed and the second argument is null. A new FavoriteClick is built from
        // this item's fields each time this composable runs.
        DialogRow(
            "Favorite",
            null,
            FavoriteClick(
                scope, selectedArtistId, selectedAlbum, selectedFilter, artistAlbumMode,
                showArtistDialog, repo, lastApiUrl, albums, isLoadingTracks, tracks, errorMessage,
            ),
        )
    }
}
