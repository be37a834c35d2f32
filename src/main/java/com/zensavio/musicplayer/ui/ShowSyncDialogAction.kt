/*
 * Opens the sync dialog by setting its visibility flag, as a callback.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

internal class ShowSyncDialogAction(
    private val showSyncDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSyncDialog.value = true
    }
}
