/*
 * Closes the playlist dialog when invoked, by setting its shared visibility flag to false.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

internal class MusicPlayerAppDismissPlaylistDialog(
    private val showPlaylistDialog: MutableState<Boolean>,
) : Function0<Unit> {

    override fun invoke() {
        showPlaylistDialog.value = false
    }
}
