/*
 * Copies the current error message to the clipboard, then dismisses it by setting the error state
 * to null.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

internal class CopyErrorAction(
    private val clipboardManager: ClipboardManager,
    private val errorMessage: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // The message must be non-null when this runs, or the call throws.
        clipboardManager.setText(AnnotatedString(errorMessage.value!!))
        errorMessage.value = null
    }
}
