/*
 * Renders one row of an unsynchronised lyrics list inside a lazy list. A blank line becomes a
 * spacer. A line whose key has an entry in the translation map becomes a TranslatedLine. Any other
 * line is plain text. The current selection arrives as a (line index, selection) pair, and a row
 * reports changes back through onSelect.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * One instance serves every row, sharing the line list, the translation map and the selection
 * pair, so invoke must be given an index that lies inside items.
 */
internal class PlainTranslatedLyricsItem(
    private val items: List<String>,
    private val translation: Map<String, TranslatedEntry>,
    private val showHu: Boolean,
    private val selected: Pair<Int, Int>,
    private val onSelect: (Int, Int) -> Unit,
) {

    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val line = items[index]
        // The lookup is skipped for blank lines, so the key function never sees them. A non-blank
        // line with no map entry yields null and falls through to plain text.
        val entry = if (!line.isBlank()) translation[LyricsTranslation.key(line)] else null
        if (line.isBlank()) {
            // blank lines become a vertical gap
            Spacer(Modifier.height(10.dp))
        } else if (entry != null) {
            // Only the row whose index equals selected.first receives the selection value. For
            // example, with selected = (3, 1), row 3 gets 1 and every other row gets -1.
            TranslatedLine(
                entry = entry,
                showHu = showHu,
                selected = if (selected.first == index) selected.second else -1,
                onSelect = remember(onSelect, index) {
                    // remember, keyed on onSelect and index, keeps the same callback object across
                    // recompositions until either key changes.
                    PlainTranslatedLyricsSelect(onSelect, index)
                },
                style = MaterialTheme.typography.bodyLarge,
                color = Color(0xFF212121),
                fontWeight = FontWeight.Normal,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
            )
        } else {
            Text(
                text = line,
                modifier = Modifier.padding(vertical = 4.dp),
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}
