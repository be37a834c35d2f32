package com.zensavio.musicplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** One row of the plain lyrics list, drawn by PlainTranslatedLyricsItem. */
@Composable
internal fun LazyItemScope.PlainTranslatedItem(
    lines: List<String>,
    index: Int,
    translation: Map<String, TranslatedEntry>,
    showHu: Boolean,
    selected: Pair<Int, Int>,
    onSelect: (Int, Int) -> Unit,
) {
    PlainTranslatedLyricsItem(lines, translation, showHu, selected, onSelect).invoke(this, index)
}
