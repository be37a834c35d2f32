/*
 * Function object that hides the artist dialog by setting showArtistDialog to false.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

internal class CloseArtistDialogAction(
    private val showArtistDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showArtistDialog.value = false
    }
}
