/*
 * Fetches the artists again and replaces the list, but on any exception leaves the current list
 * and reports no error.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.repository.ArtistRepository

internal suspend fun reloadArtists(
    artistRepo: ArtistRepository,
    artists: MutableState<List<Artist>>
) {
    try {
        artists.value = artistRepo.getArtists()
    } catch (e: Exception) {
        // keep the current list on failure
    }
}
