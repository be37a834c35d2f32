package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import kotlin.Unit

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

/**
 * Returns a handler that clears the error by setting errorMessageState to null.
 */
internal fun clearErrorAction(errorMessageState: MutableState<String?>): () -> Unit = {
	errorMessageState.value = null
}
