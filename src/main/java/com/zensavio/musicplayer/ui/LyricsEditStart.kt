/*
 * Opens the lyrics editor with the draft seeded from the lyrics already loaded.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.api.LyricsResponse

private class LyricsEditStart(
    private val data: MutableState<LyricsResponse?>,
    private val draft: MutableState<String>,
    private val editing: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The draft is filled before editing turns on, so the editor opens on the current lyrics;
        // with nothing loaded it opens blank.
        draft.value = data.value?.lyrics ?: ""
        editing.value = true
    }
}
