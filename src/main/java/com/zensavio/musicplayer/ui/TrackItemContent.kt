/*
 * Builds the item lambda for the track part of a search result list, showing res.tracks[it] as a
 * DialogRow wired to the handler from trackRowClick.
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
 * The subtitle joins whichever of the album title and album artist name are non-null with " • ".
 * For example, "Album A" and "Artist B" give "Album A • Artist B", and a title alone gives "Album
 * A". With no album, both are null, and the resulting empty string is turned into null by ifBlank.
 */
internal fun trackItemContent(
    res: SearchResponse, showArtistDialog: MutableState<Boolean>, selectedArtistId: MutableState<Int>,
    selectedFilter: MutableState<String>, artistAlbumMode: MutableState<Boolean>, scope: CoroutineScope,
    artistRepo: ArtistRepository, lastApiUrl: MutableState<String>, albums: MutableState<List<Album>>,
    errorMessage: MutableState<String?>, selectedAlbum: MutableState<Album?>,
    isLoadingTracks: MutableState<Boolean>, tracks: MutableState<List<Track>>, repo: TrackRepository
): @Composable LazyItemScope.(Int) -> Unit = {
    val track = res.tracks[it]
    val subtitle = listOfNotNull(track.album?.title, track.album?.artist?.name).joinToString(" • ")
    DialogRow(
        title = track.title,
        subtitle = subtitle.ifBlank { null },
        onClick = trackRowClick(
            track, showArtistDialog, selectedArtistId, selectedFilter, artistAlbumMode, scope, artistRepo,
            lastApiUrl, albums, errorMessage, selectedAlbum, isLoadingTracks, tracks, repo
        )
    )
}
