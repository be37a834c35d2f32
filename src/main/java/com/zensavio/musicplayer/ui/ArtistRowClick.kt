package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.ArtistRepository

import kotlinx.coroutines.CoroutineScope

/** Click handler of an artist result row: closes the dialog and selects the artist. */
internal fun artistRowClick(
    artist: Artist, showArtistDialog: MutableState<Boolean>, selectedArtistId: MutableState<Int>,
    selectedAlbum: MutableState<Album?>, selectedFilter: MutableState<String>, artistAlbumMode: MutableState<Boolean>,
    scope: CoroutineScope, artistRepo: ArtistRepository, lastApiUrl: MutableState<String>,
    albums: MutableState<List<Album>>, errorMessage: MutableState<String?>,
    isLoadingTracks: MutableState<Boolean>, tracks: MutableState<List<Track>>
): () -> Unit = ArtistAlbumSelectAction(
    artist, showArtistDialog, selectedArtistId, selectedAlbum, selectedFilter, artistAlbumMode,
    scope, artistRepo, lastApiUrl, albums, errorMessage, isLoadingTracks, tracks
)
