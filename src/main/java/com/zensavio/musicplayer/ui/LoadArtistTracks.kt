package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.ArtistRepository
import com.zensavio.musicplayer.state.SavedQueue

/**
 * The artist comes from the saved queue's artistId, not from the current selectedArtistId state.
 */
private suspend fun loadArtistTracks(
    saved: SavedQueue, artistRepo: ArtistRepository,
    lastApiUrl: MutableState<String>, artistAlbumMode: MutableState<Boolean>
): List<Track> =
    musicPlayerAppFetchArtistTracks(artistRepo, lastApiUrl, artistAlbumMode, saved.artistId)
