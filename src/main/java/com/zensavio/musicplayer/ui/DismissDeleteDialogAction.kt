/*
 * Dismiss callback for the delete dialog that only sets its visibility flag to false.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

internal class DismissDeleteDialogAction(
    private val showDeleteConfirm: MutableState<Boolean>,
) :
    Function0<Unit> {
    override fun invoke() {
        showDeleteConfirm.value = false
    }
}
