/*
 * Writes the selection state at once, then loads in a coroutine: first the album's tracks, then,
 * only for an album not already listed, the artist's albums sorted by AlbumYearComparator. Each
 * result and each error message is written only if stillSelected still matches the Triple taken at
 * the start. The loading flag is always cleared in finally.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.ArtistRepository
import com.zensavio.musicplayer.repository.TrackRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Album kiválasztása: album mód, az album dalai töltődnek be. Ha az album nincs a mostani
 * albumlistán (pl. keresésből jött), az előadója lesz kiválasztva, a szűrő "album", és az
 * albumlista az előadó albumaira vált. Egy közben másra váltott kiválasztás után érkező válasz
 * eldobódik.
 */
internal fun selectAlbum(
    selectedArtistId: MutableState<Int>, selectedFilter: MutableState<String>,
    artistAlbumMode: MutableState<Boolean>, scope: CoroutineScope, artistRepo: ArtistRepository,
    lastApiUrl: MutableState<String>, albums: MutableState<List<Album>>, errorMessage: MutableState<String?>,
    selectedAlbum: MutableState<Album?>, isLoadingTracks: MutableState<Boolean>,
    tracks: MutableState<List<Track>>, repo: TrackRepository, album: Album
) {
    // The album may have no artist, which leaves artistId null.
    val artistId = album.artist?.id
    // Membership is checked by album id, not by object equality.
    val inList = albums.value.any { it.id == album.id }
    if (!inList) {
        // With no artist on the album, the artist selection becomes -1.
        selectedArtistId.value = artistId ?: -1
        selectedFilter.value = "album"
    }
    selectedAlbum.value = album
    artistAlbumMode.value = true
    // The Triple is taken after the state writes above, so it matches stillSelected until
    // something else changes the selection. For example, a searched album 305 by artist 12 gives
    // ("album", 12, 305).
    val selection = Triple(selectedFilter.value, selectedArtistId.value, album.id)
    scope.launch {
        try {
            isLoadingTracks.value = true
            // Tracks are cleared before the fetch, so a reply dropped as stale leaves the list
            // empty.
            tracks.value = emptyList()
            val freshTracks = musicPlayerAppFetchAlbumTracks(repo, lastApiUrl, artistAlbumMode, album.id)
            if (stillSelected(selection, selectedFilter, selectedArtistId, selectedAlbum)) tracks.value = freshTracks
            // The artist's album list is fetched only when the album came from outside the list
            // and has a known artist.
            if (!inList && artistId != null) {
                lastApiUrl.value = "https://api.music.example/api/artists/$artistId/albums"
                val freshAlbums = artistRepo.getArtistAlbums(artistId).sortedWith(AlbumYearComparator())
                if (stillSelected(selection, selectedFilter, selectedArtistId, selectedAlbum)) albums.value = freshAlbums
            }
        } catch (e: Exception) {
            if (stillSelected(selection, selectedFilter, selectedArtistId, selectedAlbum)) {
                errorMessage.value = "Hiba az album betöltésekor: ${e.message}"
            }
        } finally {
            isLoadingTracks.value = false
        }
    }
}
