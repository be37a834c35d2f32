/*
 * Renders the style filter row, whose title and subtitle reflect the current style, and opens the
 * style picker when clicked.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.model.StyleInfo

private class StyleFilterItemContent(
    private val showStylePicker: MutableState<Boolean>,
    private val styleFilter: MutableState<StyleInfo?>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // With no style chosen, the label falls back to "mind", and the subtitle below picks its
        // text from the same null check.
        val label = styleFilter.value?.name ?: "mind"
        val title = "Stílus: $label ▼"
        val subtitle =
            if (styleFilter.value == null) "Szűrés zenei stílusra" else "Másik stílus vagy a szűrő kikapcsolása"
        DialogRow(title, subtitle, {
            showStylePicker.value = true
        })
    }
}
