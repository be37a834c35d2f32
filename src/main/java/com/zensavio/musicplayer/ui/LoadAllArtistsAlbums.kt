/*
 * Loads all albums and then all tracks in one coroutine, with the loading flag set for the whole
 * run. Each result is published only if the choice is still unchanged when it arrives. When
 * artistAlbumMode is true, every track is kept; otherwise only liked or favorite tracks are kept,
 * in shuffled order. A failure of the album call skips the track call.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.AlbumRepository
import com.zensavio.musicplayer.repository.TrackRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * "Összes előadó" (null artist id, track repository): the albums and the tracks of all artists; in
 * like mode only the liked/favorite tracks, shuffled. A reply after another choice is dropped.
 */
internal fun loadArtistAlbums(
    scope: CoroutineScope, repo: TrackRepository, artistId: Int?, lastApiUrl: MutableState<String>,
    artistAlbumMode: MutableState<Boolean>, selectedArtistId: MutableState<Int>, selectedAlbum: MutableState<Album?>,
    albums: MutableState<List<Album>>, isLoadingTracks: MutableState<Boolean>, tracks: MutableState<List<Track>>,
    errorMessage: MutableState<String?>
) {
    // The choice is unchanged when the selected artist id equals artistId, with -1 standing for
    // null, and no album is selected. For example, a null artistId matches only a selectedArtistId
    // of -1 with selectedAlbum null.
    fun stillChosen() = selectedArtistId.value == (artistId ?: -1) && selectedAlbum.value == null
    scope.launch {
        try {
            isLoadingTracks.value = true
            // lastApiUrl is set just before each request, so after a failure it names the call
            // that failed.
            lastApiUrl.value = "https://api.music.example/api/albums"
            val freshAlbums = AlbumRepository().getAlbums()
            if (stillChosen()) albums.value = freshAlbums
            lastApiUrl.value = "https://api.music.example/api/tracks"
            val all = repo.getTracks()
            // A dropped reply still costs the full request; only the assignment is skipped.
            if (stillChosen()) tracks.value = if (artistAlbumMode.value) all else all.filter { it.isLiked || it.isFavorite }.shuffled()
        } catch (e: Exception) {
            errorMessage.value = "Hiba az albumok betöltésekor: ${e.message}"
        } finally {
            isLoadingTracks.value = false
        }
    }
}
