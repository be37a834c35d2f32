/*
 * Builds the per-index item lambda for the album part of a search result list. Each call reads the
 * album at that position in res.albums and renders a DialogRow with the album title and its
 * artist's name as subtitle, which is null when the album has no artist. The row's click handler
 * comes from albumRowClick, which receives the same shared state holders and both repositories.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.SearchResponse
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.ArtistRepository
import com.zensavio.musicplayer.repository.TrackRepository

import kotlinx.coroutines.CoroutineScope

/**
 * The index given to the returned lambda must lie within res.albums, since the list access has no
 * bounds check.
 */
internal fun albumItemContent(
    res: SearchResponse, showArtistDialog: MutableState<Boolean>, selectedArtistId: MutableState<Int>,
    selectedFilter: MutableState<String>, artistAlbumMode: MutableState<Boolean>, scope: CoroutineScope,
    artistRepo: ArtistRepository, lastApiUrl: MutableState<String>, albums: MutableState<List<Album>>,
    errorMessage: MutableState<String?>, selectedAlbum: MutableState<Album?>,
    isLoadingTracks: MutableState<Boolean>, tracks: MutableState<List<Track>>, repo: TrackRepository
): @Composable LazyItemScope.(Int) -> Unit = {
    val album = res.albums[it]
    DialogRow(
        title = album.title,
        subtitle = album.artist?.name,
        onClick = albumRowClick(
            album, showArtistDialog, selectedArtistId, selectedFilter, artistAlbumMode, scope, artistRepo,
            lastApiUrl, albums, errorMessage, selectedAlbum, isLoadingTracks, tracks, repo
        )
    )
}
