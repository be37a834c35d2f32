/*
 * Empties the artist search text and then opens the artist dialog, as a no-argument callback.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

internal class ClearArtistSearchAction(
    private val artistSearchQuery: MutableState<String>,
    private val showArtistDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        artistSearchQuery.value = ""
        showArtistDialog.value = true
    }
}
