/*
 * Hides the sync dialog by writing false to its shared state flag.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

internal class HideSyncDialogAction(
    private val showSyncDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { showSyncDialog.value = false }
}
