/*
 * Renders one row of a time-synced lyrics list. Each row reads the shared active index to choose
 * its colour as sung, current or upcoming. It dims and italicises lines whose confidence falls
 * below faintBelow. It shows a TranslatedLine when a translation exists and plain text otherwise.
 * Tapping either form calls onSeek with that line's timestamp.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class SyncedLyricsItemContent(
    private val items: List<LrcLine>,
    private val faintBelow: Double,
    private val translation: Map<String, TranslatedEntry>,
    private val showHu: Boolean,
    private val selected: Pair<Int, Int>,
    private val onSelect: (Int, Int) -> Unit,
    private val onSeek: (Long) -> Unit,
    private val active: MutableState<Int>,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        // Reading active.value during composition makes the rows recompose whenever the playing
        // index changes.
        val playing = active.value
        val isActive = index == playing
        // lines below the confidence threshold are drawn faint and italic
        val isLowConf = (item.confidence ?: 1.0) < faintBelow
        // Rows before the playing index count as already sung. With playing = 5, rows 0 to 4 take
        // the sung colour and rows 6 onward take the upcoming one.
        val baseColor = if (isActive) {
            Color(0xFF111111)          // currently sung line
        } else if (index < playing) {
            Color(0xFFB0B0B0)          // already sung
        } else {
            Color(0xFF757575)          // upcoming
        }
        // A null confidence counts as 1.0, so only lines with a recorded value under faintBelow
        // are dimmed. With faintBelow 0.6 and confidence 0.5, alpha becomes 0.45, or 0.7 while the
        // line is active; otherwise it stays 1.
        val textColor = baseColor.copy(
            alpha = if (isLowConf) {
                if (isActive) 0.7f else 0.45f
            } else {
                1f
            }
        )
        // Empty text skips the translation lookup, so such rows always take the plain branch and
        // show a note symbol.
        val translated = item.text.takeIf { t -> t.isNotEmpty() }
            ?.let { translation[LyricsTranslation.key(item.text)] }
        if (translated != null) {
            // The selection goes only to the row named by selected.first; every other row gets -1.
            TranslatedLine(
                entry = translated,
                showHu = showHu,
                selected = if (selected.first == index) selected.second else -1,
                onSelect = remember(onSelect, index) {
                    // remember keeps one select callback per onSelect and index pair across
                    // recompositions.
                    SyncedLyricsSelect(onSelect, index)
                },
                style = MaterialTheme.typography.titleMedium,
                color = textColor,
                fontWeight = if (isActive) FontWeight.Bold else FontWeight.Normal,
                fontStyle = if (isLowConf) FontStyle.Italic else FontStyle.Normal,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = remember(onSeek, item) {
                            // The click action, keyed on onSeek and item, is reused across
                            // recompositions and seeks to this line's timeMs.
                            SyncedLyricsSeekAction(
                                onSeek,
                                item
                            )
                        }
                    )
                    .padding(horizontal = 4.dp, vertical = 6.dp),
            )
        } else {
            // The plain branch uses the same colour, weight, style and seek-on-click as the
            // translated branch, so both kinds of row behave alike.
            Text(
                text = item.text.ifEmpty { "♪" },
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = remember(onSeek, item) {
                            SyncedLyricsRowSeekAction(
                                onSeek,
                                item
                            )
                        }
                    )
                    .padding(horizontal = 4.dp, vertical = 6.dp),
                color = textColor,
                fontStyle = if (isLowConf) FontStyle.Italic else FontStyle.Normal,
                fontWeight = if (isActive) FontWeight.Bold else FontWeight.Normal,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}
