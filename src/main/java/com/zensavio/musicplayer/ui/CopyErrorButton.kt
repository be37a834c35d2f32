package com.zensavio.musicplayer.ui

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager

/**
 * Button whose click handler copies the error message using the clipboard manager.
 */
@Composable
internal fun CopyErrorButton(
	clipboardManager: ClipboardManager,
	errorMessageState: MutableState<String?>,
) {
	// The handler is rebuilt on every recomposition here, whereas ClearErrorButton remembers its
	// lambda.
	Button(onClick = CopyErrorOnClick(clipboardManager, errorMessageState)) {
		Text("Hibaüzenet másolása")
	}
}
