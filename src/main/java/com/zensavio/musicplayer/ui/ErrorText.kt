package com.zensavio.musicplayer.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Shows the current error message; it must be non-null when this is composed.
 */
@Composable
internal fun ErrorText(
	errorMessageState: MutableState<String?>,
) {
	// The !! throws when no error is set, so compose this only after a non-null check.
	Text(
		text = errorMessageState.value!!
	)
}
