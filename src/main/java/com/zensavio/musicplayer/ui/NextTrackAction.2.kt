package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.StyleInfo
import com.zensavio.musicplayer.model.Track

private class NextTrackAction(
    private val selectedTrack: MutableState<Track?>,
    private val playlist: MutableState<List<Track>>,
    private val styleFilter: MutableState<StyleInfo?>,
    private val artists: MutableState<List<Artist>>,
    private val styleArtistIds: Set<Int>,
    private val styleArtistNames: Set<String>
) : () -> Unit {
    override fun invoke() {
        // A null id is still passed on when nothing is selected, and adjacentPlayable decides what
        // that means.
        val currentTrackId = selectedTrack.value?.id
        // A null result leaves the selection unchanged. This only changes the selection and never
        // calls the player directly.
        adjacentPlayable(
            playlist = playlist,
            styleFilter = styleFilter,
            artists = artists,
            styleArtistIds = styleArtistIds,
            styleArtistNames = styleArtistNames,
            currentTrackId = currentTrackId,
            forward = true
        )?.let { selectedTrack.value = it }
    }
}
