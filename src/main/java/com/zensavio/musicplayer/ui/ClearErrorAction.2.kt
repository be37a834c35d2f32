package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import kotlin.Unit

/**
 * Returns a handler that clears the error by passing null to setErrorMessage.
 */
internal fun clearErrorAction(errorMessageState: MutableState<String?>): () -> Unit = {
	setErrorMessage(errorMessageState, null)
}
