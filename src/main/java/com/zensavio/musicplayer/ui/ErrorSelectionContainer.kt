package com.zensavio.musicplayer.ui

import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Wraps the error message Text so the user can select it.
 */
@Composable
internal fun ErrorSelectionContainer(
	errorMessageState: MutableState<String?>,
) {
	// ErrorText's rule still applies: the error must be non-null while this is composed.
	SelectionContainer {
		ErrorText(errorMessageState)
	}
}
