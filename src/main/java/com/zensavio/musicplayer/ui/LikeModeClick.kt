package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.ArtistRepository
import com.zensavio.musicplayer.repository.TrackRepository
import kotlinx.coroutines.CoroutineScope

/** The like-mode button: switches between the liked/favorite and all tracks of the album or artist. */
internal fun likeModeClick(
    artistAlbumMode: MutableState<Boolean>, selectedAlbum: MutableState<Album?>, scope: CoroutineScope,
    isLoadingTracks: MutableState<Boolean>, tracks: MutableState<List<Track>>, repo: TrackRepository,
    lastApiUrl: MutableState<String>, errorMessage: MutableState<String?>,
    selectedArtistId: MutableState<Int>, artistRepo: ArtistRepository
) = ToggleArtistAlbumModeAction(
    artistAlbumMode, selectedAlbum, scope, isLoadingTracks, tracks, repo, lastApiUrl, errorMessage,
    selectedArtistId, artistRepo
).invoke()
