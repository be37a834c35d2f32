package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.StyleInfo
import com.zensavio.musicplayer.model.Track

private class SelectNextTrackAction(
    private val selectedTrackDelegate: MutableState<Track?>,
    private val playlistDelegate: MutableState<List<Track>>,
    private val styleFilterDelegate: MutableState<StyleInfo?>,
    private val artistsDelegate: MutableState<List<Artist>>,
    private val styleArtistIds: Set<Int>,
    private val styleArtistNames: Set<String>,
) : () -> Unit {
    override fun invoke() {
        // The delegates themselves are passed, so adjacentPlayable reads the playlist, style
        // filter and artists as they are now.
        val playlist = playlistDelegate
        val styleFilter = styleFilterDelegate
        val artists = artistsDelegate
        val ids = styleArtistIds
        val names = styleArtistNames
        val next = adjacentPlayable(
            playlist, styleFilter, artists, ids, names, selectedTrackDelegate.value?.id, true,
        )
        // A null result from adjacentPlayable leaves the current selection unchanged.
        if (next != null) {
            selectedTrackDelegate.value = next
        }
    }
}
