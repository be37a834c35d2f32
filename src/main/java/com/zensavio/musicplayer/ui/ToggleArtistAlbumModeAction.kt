/*
 * Flips artistAlbumMode and reloads the current track list under the new value. It uses the
 * selected album if there is one, otherwise the selected artist.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.ArtistRepository
import com.zensavio.musicplayer.repository.TrackRepository
import kotlinx.coroutines.CoroutineScope

internal class ToggleArtistAlbumModeAction(
    private val artistAlbumMode: MutableState<Boolean>,
    private val selectedAlbum: MutableState<Album?>,
    private val scope: CoroutineScope,
    private val isLoadingTracks: MutableState<Boolean>,
    private val tracks: MutableState<List<Track>>,
    private val repo: TrackRepository,
    private val lastApiUrl: MutableState<String>,
    private val errorMessage: MutableState<String?>,
    private val selectedArtistId: MutableState<Int>,
    private val artistRepo: ArtistRepository
) : () -> Unit {
    override fun invoke() {
        // Flipped before loading because both loaders receive artistAlbumMode, so they read the
        // new value.
        artistAlbumMode.value = !artistAlbumMode.value
        val album = selectedAlbum.value
        // An album selection takes priority, even when an artist is also selected.
        if (album != null) {
            loadAlbumTracks(scope, isLoadingTracks, tracks, repo, lastApiUrl, artistAlbumMode, errorMessage, album.id)
        } else if (selectedArtistId.value != -1) {
            loadArtistTracks(scope, isLoadingTracks, tracks, artistRepo, lastApiUrl, artistAlbumMode, errorMessage, selectedArtistId.value)
        }
    }
}
