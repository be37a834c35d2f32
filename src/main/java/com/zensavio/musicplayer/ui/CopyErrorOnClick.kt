package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager

/** Click handler of the copy button: copies the error message to the clipboard (and dismisses it). */
internal fun CopyErrorOnClick(
    clipboardManager: ClipboardManager,
    errorMessageState: MutableState<String?>,
): () -> Unit = CopyErrorAction(clipboardManager, errorMessageState)
