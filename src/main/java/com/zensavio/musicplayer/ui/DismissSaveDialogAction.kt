/*
 * Dismiss callback for the save-name dialog that only sets its visibility flag to false.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

internal class DismissSaveDialogAction(
    private val showSaveNameDialog: MutableState<Boolean>,
) :
    Function0<Unit> {
    override fun invoke() {
        showSaveNameDialog.value = false
    }
}
