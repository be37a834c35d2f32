/*
 * Labels the save button from the shared saving flag, adding an ellipsis while that flag is true.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun RowScope.LyricsSaveButtonLabel(saving: MutableState<Boolean>) {
    Text(text = if (saving.value) "Mentés…" else "Mentés")
}
