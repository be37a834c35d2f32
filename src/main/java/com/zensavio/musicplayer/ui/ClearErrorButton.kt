/*
 * Shows a button that runs clearErrorAction's handler for the given error message state.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun ClearErrorButton(
	errorMessageState: MutableState<String?>,
) {
	// Keyed on the state object, so recompositions reuse one handler until a different state is
	// passed.
	val onClick = remember(errorMessageState) {
		clearErrorAction(errorMessageState)
	}
	Button(onClick = onClick) {
		Text("Hiba bezárása")
	}
}
