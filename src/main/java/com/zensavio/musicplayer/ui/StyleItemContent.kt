package com.zensavio.musicplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.zensavio.musicplayer.model.StyleInfo

/**
 * Row of the style picker list: shows a style with its artist count and,
 * when clicked, selects it as the style filter and closes the picker.
 */
internal class StyleItemContent(
    val styleFilter: MutableState<StyleInfo?>,
    val showStylePicker: MutableState<Boolean>,
    val styles: MutableState<List<StyleInfo>>,
) {
    /**
     * Reads the row's style from the current list on each recomposition, so the row follows list
     * changes.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must be within the current styles list, or the lookup throws.
        val info = styles.value[index]
        // Keyed on the shown style and both state holders, so the same lambda is kept across
        // recompositions until the style at this index changes.
        val onClick = remember(styleFilter, info, showStylePicker) {
            {
                // Sets the filter first, then closes the picker.
                styleFilter.value = info
                showStylePicker.value = false
            }
        }
        // The subtitle is the style's artist count followed by a fixed suffix.
        DialogRow(info.name, "${info.artists} el\u0151ad\u00f3", onClick)
    }
}
