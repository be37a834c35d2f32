/*
 * Builds the item lambda for the artist part of a search result list. Each position reads
 * res.artists[it] and shows a DialogRow titled with the artist's name, with no subtitle, wired to
 * the handler built by artistRowClick. Unlike the album and track item builders, it is given no
 * TrackRepository, so only the artist repository and the shared state holders reach that handler.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.SearchResponse
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.ArtistRepository

import kotlinx.coroutines.CoroutineScope

/**
 * The index must lie within res.artists, since the lambda does no bounds check.
 */
internal fun artistItemContent(
    res: SearchResponse, showArtistDialog: MutableState<Boolean>, selectedArtistId: MutableState<Int>,
    selectedAlbum: MutableState<Album?>, selectedFilter: MutableState<String>, artistAlbumMode: MutableState<Boolean>,
    scope: CoroutineScope, artistRepo: ArtistRepository, lastApiUrl: MutableState<String>,
    albums: MutableState<List<Album>>, errorMessage: MutableState<String?>,
    isLoadingTracks: MutableState<Boolean>, tracks: MutableState<List<Track>>
): @Composable LazyItemScope.(Int) -> Unit = {
    val artist = res.artists[it]
    DialogRow(
        title = artist.name,
        onClick = artistRowClick(
            artist, showArtistDialog, selectedArtistId, selectedAlbum, selectedFilter, artistAlbumMode,
            scope, artistRepo, lastApiUrl, albums, errorMessage, isLoadingTracks, tracks
        )
    )
}
