/*
 * Loads a track list through a caller-supplied fetch, either from scratch or as a refresh of a
 * saved list. Only a from-scratch load raises the loading flag and reports errors; a refresh keeps
 * the saved list when it fails. The result is written only if stillSelected still accepts the
 * captured selection.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.state.mergeKeepingOrder

internal suspend fun loadTracks(
    savedTracks: List<Track>?, fetch: suspend () -> List<Track>,
    keepOrder: Boolean, isLoadingTracks: MutableState<Boolean>,
    selection: Triple<String, Int, Int>,
    selectedFilter: MutableState<String>, selectedArtistId: MutableState<Int>,
    selectedAlbum: MutableState<Album?>,
    tracks: MutableState<List<Track>>, errorMessage: MutableState<String?>
) {
    // fresh controls both the loading flag and the failure handling below. An empty saved list
    // still counts as saved, so it makes fresh false.
    val fresh = savedTracks == null
    try {
        if (fresh) isLoadingTracks.value = true
        val result = fetch()
        if (stillSelected(selection, selectedFilter, selectedArtistId, selectedAlbum)) {
            // Mentett listánál, ha kérték, megtartjuk a korábbi sorrendet
            tracks.value = if (savedTracks != null && keepOrder) mergeKeepingOrder(savedTracks, result) { it.id } else result
        }
    } catch (e: Exception) {
        if (fresh) {
            // Frissítési hiba nem dobja ki a mentett listát — csak a friss letöltés, amire nem volt mit mutatni
            tracks.value = emptyList()
            errorMessage.value = "Hiba a mentett lista betöltésekor: ${e.message}"
        }
    } finally {
        if (fresh) isLoadingTracks.value = false
    }
}
