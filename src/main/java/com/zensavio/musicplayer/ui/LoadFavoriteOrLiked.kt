/*
 * Switches the screen to one of the fixed track lists. The selection state is cleared at once,
 * then a coroutine loads the list's tracks and afterwards an album list. Each result is written
 * only while the selection recorded here is still current, so a later pick of another list or
 * artist wins over a late response. The loading flag is raised before the fetches and lowered in
 * finally.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.api.AlbumApi
import com.zensavio.musicplayer.api.ApiService
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.TrackRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A "liked" / "favorite" / "fucked" / "starred" lista kiválasztása: nincs előadó és album, a
 * dalok a lista szerint, az albumlista "starred"-nél a csillagozott albumok, egyébként az összes
 * album. Egy közben másra váltott kiválasztás után érkező válasz eldobódik.
 */
internal fun loadFavoriteOrLiked(
    scope: CoroutineScope, selectedArtistId: MutableState<Int>, selectedAlbum: MutableState<Album?>,
    selectedFilter: MutableState<String>, artistAlbumMode: MutableState<Boolean>,
    showArtistDialog: MutableState<Boolean>, repo: TrackRepository, lastApiUrl: MutableState<String>,
    albums: MutableState<List<Album>>, isLoadingTracks: MutableState<Boolean>,
    tracks: MutableState<List<Track>>, errorMessage: MutableState<String?>, filterType: String
) {
    selectedFilter.value = filterType
    selectedArtistId.value = -1
    selectedAlbum.value = null
    artistAlbumMode.value = false
    showArtistDialog.value = false
    // Artist and album are -1 here, the same values just set above, so the check passes only while
    // nothing else has been selected since this call.
    val selection = Triple(filterType, -1, -1)
    scope.launch {
        try {
            isLoadingTracks.value = true
            // The old list is cleared before the fetch, so the previous tracks never show under
            // the new filter while loading.
            tracks.value = emptyList()
            val starred = filterType == "starred"
            lastApiUrl.value = if (starred) "https://api.music.example/api/albums/starred/tracks"
            else "https://api.music.example/api/tracks/$filterType"
            // Any filterType other than the three named ones falls through to the starred loader.
            val freshTracks = when (filterType) {
                "liked" -> loadLikedTracks(repo)
                "favorite" -> loadFavoriteTracks(repo)
                "fucked" -> loadFuckedTracks(repo)
                else -> loadStarredTracks()
            }
            if (stillSelected(selection, selectedFilter, selectedArtistId, selectedAlbum)) tracks.value = freshTracks
            lastApiUrl.value = "https://api.music.example/api/albums"
            val albumApi = ApiService.retrofit.create(AlbumApi::class.java)
            // Starred gets only the starred albums. Every other list gets one page of up to 50
            // albums.
            val freshAlbums = if (starred) albumApi.getAlbums(starred = true).data else albumApi.getAlbums(perPage = 50).data
            if (stillSelected(selection, selectedFilter, selectedArtistId, selectedAlbum)) albums.value = freshAlbums
        } catch (e: Exception) {
            if (stillSelected(selection, selectedFilter, selectedArtistId, selectedAlbum)) {
                errorMessage.value = "Hiba a $filterType dalok betöltésekor: ${e.message}"
            }
        } finally {
            isLoadingTracks.value = false
        }
    }
}
