/*
 * Click handler that only sets showDeleteConfirm to true and never clears it.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

class ShowDeleteConfirmClick(private val showDeleteConfirm: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showDeleteConfirm.value = true
    }
}
