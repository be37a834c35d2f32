package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.TrackRepository

/**
 * Only the album's id is used; lastApiUrl and artistAlbumMode are passed through unchanged.
 */
private suspend fun loadAlbumTracks(
    album: Album, repo: TrackRepository,
    lastApiUrl: MutableState<String>, artistAlbumMode: MutableState<Boolean>
): List<Track> =
    musicPlayerAppFetchAlbumTracks(repo, lastApiUrl, artistAlbumMode, album.id)
