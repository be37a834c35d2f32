/*
 * Refreshes a saved artist's album list, sorted by release year, and publishes it only while the
 * captured selection is still accepted.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.repository.ArtistRepository
import com.zensavio.musicplayer.state.SavedQueue

internal suspend fun loadArtistAlbums(
    artistRepo: ArtistRepository, saved: SavedQueue,
    selection: Triple<String, Int, Int>,
    selectedFilter: MutableState<String>, selectedArtistId: MutableState<Int>,
    selectedAlbum: MutableState<Album?>,
    albums: MutableState<List<Album>>, errorMessage: MutableState<String?>
) {
    try {
        // Albums without a year sort last, so years 2001, null, 1999 become 1999, 2001, null.
        val fresh = artistRepo.getArtistAlbums(saved.artistId)
            .sortedBy { it.year ?: Int.MAX_VALUE }
        // If stillSelected rejects the captured selection, the fetched list is discarded instead
        // of overwriting the current one.
        if (stillSelected(selection, selectedFilter, selectedArtistId, selectedAlbum)) {
            albums.value = fresh
        }
    } catch (e: Exception) {
        if (saved.albums == null) {
            // Frissítési hiba nem dobja ki a mentett albumlistát
            errorMessage.value = "Hiba az előadó albumainak betöltésekor: ${e.message}"
        }
    }
}
