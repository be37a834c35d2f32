package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

/**
 * Setting null is what dismisses the error in the UI.
 */
private class ClearErrorAction(
    private val errorMessage: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        errorMessage.value = null
    }
}
