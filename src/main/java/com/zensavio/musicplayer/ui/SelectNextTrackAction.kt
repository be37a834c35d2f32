/*
 * Moves the selection to an adjacent playable track, found by adjacentPlayable relative to the
 * current selection, and exposes this as a no-argument function object.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.StyleInfo
import com.zensavio.musicplayer.model.Track

private class SelectNextTrackAction(
    private val selectedTrackState: MutableState<Track?>,
    private val playlistState: MutableState<List<Track>>,
    private val styleFilterState: MutableState<StyleInfo?>,
    private val artistsState: MutableState<List<Artist>>,
    private val styleArtistIds: Set<Int>,
    private val styleArtistNames: Set<String>,
) : () -> Unit {
    override fun invoke() {
        // The states themselves are passed, so adjacentPlayable reads the playlist, style
        // filter and artists as they are now.
        val next = adjacentPlayable(
            playlistState, styleFilterState, artistsState, styleArtistIds, styleArtistNames,
            selectedTrackState.value?.id, true,
        )
        // When adjacentPlayable finds nothing, the current selection is kept rather than cleared.
        if (next != null) {
            selectedTrackState.value = next
        }
    }
}
