/*
 * Selects an artist, clears the album and starts a coroutine that fetches the artist's albums
 * (sorted by AlbumYearComparator) and then its tracks. It uses the same stale-reply guard as
 * selectAlbum: every write of results or error goes through stillSelected against the Triple
 * captured here.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.ArtistRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Előadó kiválasztása: album mód, az előadó albumai (év szerint) és dalai töltődnek be. Egy
 * közben másra váltott kiválasztás után érkező válasz eldobódik.
 */
internal fun selectArtist(
    selectedArtistId: MutableState<Int>, selectedAlbum: MutableState<Album?>,
    selectedFilter: MutableState<String>, artistAlbumMode: MutableState<Boolean>, scope: CoroutineScope,
    artistRepo: ArtistRepository, lastApiUrl: MutableState<String>, albums: MutableState<List<Album>>,
    errorMessage: MutableState<String?>, isLoadingTracks: MutableState<Boolean>,
    tracks: MutableState<List<Track>>, artistId: Int
) {
    selectedArtistId.value = artistId
    selectedAlbum.value = null
    artistAlbumMode.value = true
    // The filter is kept as it is, and the album slot is -1, which matches the null selectedAlbum
    // set above under stillSelected's null-to--1 rule.
    val selection = Triple(selectedFilter.value, artistId, -1)
    scope.launch {
        try {
            isLoadingTracks.value = true
            tracks.value = emptyList()
            lastApiUrl.value = "https://api.music.example/api/artists/$artistId/albums"
            // Albums are fetched before tracks, so a failing album request skips the track request
            // and goes straight to the error branch.
            val freshAlbums = artistRepo.getArtistAlbums(artistId).sortedWith(AlbumYearComparator())
            if (stillSelected(selection, selectedFilter, selectedArtistId, selectedAlbum)) albums.value = freshAlbums
            val freshTracks = musicPlayerAppFetchArtistTracks(artistRepo, lastApiUrl, artistAlbumMode, artistId)
            if (stillSelected(selection, selectedFilter, selectedArtistId, selectedAlbum)) tracks.value = freshTracks
        } catch (e: Exception) {
            if (stillSelected(selection, selectedFilter, selectedArtistId, selectedAlbum)) {
                errorMessage.value = "Hiba az előadó betöltésekor: ${e.message}"
            }
        } finally {
            // The loading flag is cleared whether the load succeeded, failed or was dropped as
            // stale.
            isLoadingTracks.value = false
        }
    }
}
