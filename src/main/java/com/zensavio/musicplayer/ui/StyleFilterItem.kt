/*
 * Adds a lazy-list dialog row that removes the active style filter.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.StyleInfo

@Composable
private fun LazyItemScope.StyleFilterItem(
    styleFilter: MutableState<StyleInfo?>,
    showStylePicker: MutableState<Boolean>
) {
    // Clicking sets styleFilter to null and then closes the style picker in the same handler.
    DialogRow(
        title = "Mind (szűrő ki)",
        onClick = {
            styleFilter.value = null
            showStylePicker.value = false
        }
    )
}
