/*
 * Fills the library's Compose state at startup with artists, albums, playlists and, unless a saved
 * queue takes their place, liked tracks, then may start background caching. Each fetch runs in its
 * own try block in a fixed order, so one failure does not stop the later fetches. lastApiUrl is
 * set before each request, so it names the last endpoint tried. A failure usually empties the
 * affected list and writes errorMessage, so a later failure overwrites an earlier message.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.api.AlbumApi
import com.zensavio.musicplayer.api.ApiService
import com.zensavio.musicplayer.cache.TrackCache
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.Playlist
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.ArtistRepository
import com.zensavio.musicplayer.repository.PlaylistRepository
import com.zensavio.musicplayer.repository.TrackRepository
import com.zensavio.musicplayer.state.SavedQueue
import com.zensavio.musicplayer.state.mergeKeepingOrder
import kotlinx.coroutines.CoroutineScope

internal suspend fun loadLibrary(
    artistRepo: ArtistRepository,
    savedAtStart: SavedQueue?,
    playlistRepo: PlaylistRepository,
    repo: TrackRepository,
    lastApiUrl: MutableState<String>,
    artists: MutableState<List<Artist>>,
    errorMessage: MutableState<String?>,
    selectedArtistId: MutableState<Int>,
    albums: MutableState<List<Album>>,
    playlists: MutableState<List<Playlist>>,
    isLoadingTracks: MutableState<Boolean>,
    tracks: MutableState<List<Track>>,
    offlineDownloads: MutableState<Boolean>,
    scope: CoroutineScope,
    cache: TrackCache,
    likedCacheIds: MutableState<List<Int>>,
    favoriteCacheIds: MutableState<List<Int>>,
    starredAlbumCacheIds: MutableState<List<Int>>
) {
    try {
        lastApiUrl.value = "https://api.music.example/api/artists"
        artists.value = artistRepo.getArtists()
    } catch (e: Exception) {
        artists.value = emptyList()
        errorMessage.value = "Hiba az előadók betöltésekor: ${e.message}"
    }

    try {
        lastApiUrl.value = "https://api.music.example/api/albums"
        // Albums come through a Retrofit AlbumApi, while the other lists come from repositories.
        val api = ApiService.retrofit.create(AlbumApi::class.java)
        val response = api.getAlbums(perPage = 50)
        // -1 means no artist is selected
        if (selectedArtistId.value == -1) {
            // A list restored from the saved queue is kept and combined with the fetched albums,
            // matched by id, instead of being replaced. If an artist is selected, the response is
            // dropped so that artist's albums stay.
            albums.value = if (savedAtStart?.albums != null && albums.value.isNotEmpty()) {
                mergeKeepingOrder(albums.value, response.data) { it.id }
            } else {
                response.data
            }
        }
    } catch (e: Exception) {
        // As on success, an artist's or a restored album list stays.
        if (selectedArtistId.value == -1 && savedAtStart?.albums == null) albums.value = emptyList()
        errorMessage.value = "Hiba az albumok betöltésekor: ${e.message}"
    }

    try {
        lastApiUrl.value = "https://api.music.example/api/playlists"
        playlists.value = playlistRepo.getPlaylists()
    } catch (e: Exception) {
        playlists.value = emptyList()
        errorMessage.value = "Hiba a playlistek betöltésekor: ${e.message}"
    }

    // The liked tracks are fetched only when there is no saved queue, or when the saved queue is
    // the default liked view and has no tracks of its own.
    if (savedAtStart == null || (savedAtStart.isDefaultLiked && savedAtStart.savedTracks == null)) {
        try {
            isLoadingTracks.value = true
            // The list is cleared before the request so old tracks are not shown while
            // isLoadingTracks is true.
            tracks.value = emptyList()
            lastApiUrl.value = "https://api.music.example/api/tracks/liked"
            tracks.value = repo.getLikedTracks()
        } catch (e: Exception) {
            tracks.value = emptyList()
            errorMessage.value = "Hiba a liked dalok betöltésekor: ${e.message}"
        } finally {
            // The loading flag is reset on both success and failure.
            isLoadingTracks.value = false
        }
    }

    // This runs after the album fetch, so the albums state it receives already holds the loaded or
    // restored albums.
    if (offlineDownloads.value) {
        startBackgroundCache(scope, repo, cache, likedCacheIds, favoriteCacheIds, albums, starredAlbumCacheIds)
    }
}
