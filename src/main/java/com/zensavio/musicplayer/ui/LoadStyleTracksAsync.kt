/*
 * Switches the track list to one style. The filter and the cleared selection are set at once, then
 * a coroutine fetches the style's tracks, shuffles them and shows them.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.api.StyleApi
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.StyleInfo
import com.zensavio.musicplayer.model.Track

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * "▶ <stílus>: összes dal keverve": the filter becomes "style_<slug>" (no artist, no album), the
 * dialog closes and the style's tracks, shuffled, fill the track list.
 */
internal fun loadStyleTracks(
    scope: CoroutineScope, selectedFilter: MutableState<String>, selectedArtistId: MutableState<Int>,
    selectedAlbum: MutableState<Album?>, showArtistDialog: MutableState<Boolean>, styleApi: StyleApi,
    isLoadingTracks: MutableState<Boolean>, tracks: MutableState<List<Track>>, lastApiUrl: MutableState<String>,
    errorMessage: MutableState<String?>, style: StyleInfo
) {
    val filter = "style_${style.slug}"
    selectedFilter.value = filter
    selectedArtistId.value = -1
    selectedAlbum.value = null
    showArtistDialog.value = false
    scope.launch {
        try {
            isLoadingTracks.value = true
            tracks.value = emptyList()
            lastApiUrl.value = "https://api.music.example/api/styles/${style.slug}/tracks"
            // The shuffle happens on each call, so picking the same style twice gives two
            // different orders.
            val fresh = loadStyleTracks(styleApi, filter).shuffled()
            // The check compares only the filter string. A later switch to another list or style
            // drops this result, but a repeated click on the same style lets either response land.
            if (selectedFilter.value == filter) tracks.value = fresh
        } catch (e: Exception) {
            errorMessage.value = "Hiba a stílus dalainak betöltésekor: ${e.message}"
        } finally {
            isLoadingTracks.value = false
        }
    }
}
