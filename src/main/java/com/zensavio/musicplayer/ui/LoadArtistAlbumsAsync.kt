/*
 * Fetches one artist's albums in a coroutine and replaces the album list with them, sorted by
 * AlbumYearComparator. lastApiUrl is set before the call.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.repository.ArtistRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Loads the artist's albums (by year) into [albums] in the background; a failure sets the error message. */
internal fun loadArtistAlbums(
    scope: CoroutineScope, artistRepo: ArtistRepository, lastApiUrl: MutableState<String>,
    albums: MutableState<List<Album>>, errorMessage: MutableState<String?>, artistId: Int
) {
    scope.launch {
        try {
            lastApiUrl.value = "https://api.music.example/api/artists/$artistId/albums"
            // Nothing checks whether this artist is still selected, and no loading flag is set. A
            // failure leaves albums as they were and only sets the error message.
            albums.value = artistRepo.getArtistAlbums(artistId).sortedWith(AlbumYearComparator())
        } catch (e: Exception) {
            errorMessage.value = "Hiba az előadó albumainak betöltésekor: ${e.message}"
        }
    }
}
