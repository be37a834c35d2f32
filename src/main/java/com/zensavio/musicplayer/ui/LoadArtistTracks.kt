/*
 * Fetches an artist's tracks through musicPlayerAppFetchArtistTracks, passing the artist
 * repository with the lastApiUrl and artistAlbumMode states. The suspend overload reads the id
 * from a SavedQueue and lets failures propagate. The scope overload launches the fetch and reports
 * through the loading flag, track list and error message states.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.ArtistRepository
import com.zensavio.musicplayer.state.SavedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Uses saved.artistId only; the other SavedQueue fields are ignored here.
 */
internal suspend fun loadArtistTracks(
    saved: SavedQueue, artistRepo: ArtistRepository,
    lastApiUrl: MutableState<String>, artistAlbumMode: MutableState<Boolean>
): List<Track> =
    musicPlayerAppFetchArtistTracks(artistRepo, lastApiUrl, artistAlbumMode, saved.artistId)

/**
 * Loads the artist's tracks in the background into [tracks] (with the loading flag); a failure
 * empties the list and sets the error message.
 */
internal fun loadArtistTracks(
    scope: CoroutineScope, isLoadingTracks: MutableState<Boolean>, tracks: MutableState<List<Track>>,
    artistRepo: ArtistRepository, lastApiUrl: MutableState<String>, artistAlbumMode: MutableState<Boolean>,
    errorMessage: MutableState<String?>, artistId: Int
) {
    scope.launch {
        try {
            isLoadingTracks.value = true
            tracks.value = musicPlayerAppFetchArtistTracks(artistRepo, lastApiUrl, artistAlbumMode, artistId)
        } catch (e: Exception) {
            tracks.value = emptyList()
            errorMessage.value = "Hiba az előadó dalainak betöltésekor: ${e.message}"
        } finally {
            // Cleared whether the fetch succeeded or threw.
            isLoadingTracks.value = false
        }
    }
}
