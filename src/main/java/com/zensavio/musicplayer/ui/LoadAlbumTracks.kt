/*
 * Fetches an album's tracks through musicPlayerAppFetchAlbumTracks, handing it the repository plus
 * the lastApiUrl and artistAlbumMode states. The suspend overload returns the list and lets
 * failures reach its caller. The scope overload runs the same fetch in a launched coroutine and
 * reports through shared UI states.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.TrackRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Only album.id is used from the Album.
 */
internal suspend fun loadAlbumTracks(
    album: Album, repo: TrackRepository,
    lastApiUrl: MutableState<String>, artistAlbumMode: MutableState<Boolean>
): List<Track> =
    musicPlayerAppFetchAlbumTracks(repo, lastApiUrl, artistAlbumMode, album.id)

/**
 * Loads the album's tracks in the background into [tracks] (with the loading flag); a failure
 * empties the list and sets the error message.
 */
internal fun loadAlbumTracks(
    scope: CoroutineScope, isLoadingTracks: MutableState<Boolean>, tracks: MutableState<List<Track>>,
    repo: TrackRepository, lastApiUrl: MutableState<String>, artistAlbumMode: MutableState<Boolean>,
    errorMessage: MutableState<String?>, albumId: Int
) {
    scope.launch {
        try {
            isLoadingTracks.value = true
            tracks.value = musicPlayerAppFetchAlbumTracks(repo, lastApiUrl, artistAlbumMode, albumId)
        } catch (e: Exception) {
            tracks.value = emptyList()
            errorMessage.value = "Hiba az album dalainak betöltésekor: ${e.message}"
        } finally {
            // Runs on success and failure alike, so the flag does not stay raised once the fetch
            // ends.
            isLoadingTracks.value = false
        }
    }
}
