/*
 * Wraps a single adjacentPlayable call as a no-argument function. It reads the current selection
 * each time it runs and writes any result back into the shared selection state.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.StyleInfo
import com.zensavio.musicplayer.model.Track

/**
 * Selects the previous playable track before the selected one.
 */
internal class PreviousTrackAction(
    private val selectedTrackState: MutableState<Track?>,
    private val playlistState: MutableState<List<Track>>,
    private val styleFilterState: MutableState<StyleInfo?>,
    private val artistsState: MutableState<List<Artist>>,
    private val styleArtistIds: Set<Int>,
    private val styleArtistNames: Set<String>
) : () -> Unit {
    override fun invoke() {
        val track = selectedTrackState.value
        // The final false flag is the only difference from NextTrackAction, which passes true. A
        // null id is forwarded as is when nothing is selected.
        val toSelect = adjacentPlayable(
            playlistState,
            styleFilterState,
            artistsState,
            styleArtistIds,
            styleArtistNames,
            track?.id,
            false
        )
        // A null result leaves the selection unchanged.
        if (toSelect != null) selectedTrackState.value = toSelect
    }
}
