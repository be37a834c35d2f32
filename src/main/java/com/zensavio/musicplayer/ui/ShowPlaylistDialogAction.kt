/*
 * Shows the playlist dialog by setting its visibility state to true.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

internal class ShowPlaylistDialogAction(
    private val showPlaylistDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showPlaylistDialog.value = true
    }
}
