/*
 * Splits lyric lines into words, builds lookup entries that tie English words to translated words
 * by pair index, and draws them as tappable word rows. LyricsTranslation.map keys each
 * TranslatedEntry by the normalized English text from key, so callers must look a line up with the
 * same key. TranslatedLine draws the English row and, when showHu is set, a smaller translated
 * row. Both rows share one selected pair index, so tapping a paired word highlights its
 * counterpart in both rows, and tapping it again clears the selection by sending -1.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zensavio.musicplayer.api.TranslationLine

/**
 * Bilingual EN+HU lyrics support: maps translation output onto the EN words,
 * plus the EN->HU word-pair colors.
 */
object LyricsTranslation {
    /**
     * Trims, then splits on any run of whitespace; the filter drops the lone empty string that
     * splitting blank text yields, so "  " gives an empty list and " a  b " gives [a, b].
     */
    fun words(text: String): List<String> = text.trim()
        .split(Regex("\\s+"))
        .filter { it.isNotEmpty() }

    /** Lookup key: the words joined by single spaces. */
    fun key(text: String): String = words(text).joinToString(" ")

    /** Map translation output onto EN-line key -> [TranslatedEntry]. */
    fun map(lines: List<TranslationLine>?): Map<String, TranslatedEntry> {
        val out = HashMap<String, TranslatedEntry>()
        // A null list yields an empty map.
        for (line in lines ?: emptyList()) {
            val en = line.en ?: continue
            val enWords = words(en)
            // Lines with no English text, or with a null or empty translated word list, are
            // skipped entirely.
            val hu = line.hu?.takeIf { it.isNotEmpty() } ?: continue
            // Pair index per word; -1 means the word belongs to no pair.
            val enPair = MutableList(enWords.size) { -1 }
            val huPair = MutableList(hu.size) { -1 }
            line.pairs.orEmpty().forEachIndexed { i, pair ->
                for (idx in pair.en.orEmpty()) {
                    // The first pair to claim a word keeps it, and out-of-range indices are
                    // ignored; for example, pairs [{en:[0,5]},{en:[0]}] over 3 words give enPair
                    // [0,-1,-1].
                    if (idx >= 0 && idx < enWords.size && enPair[idx] == -1) enPair[idx] = i
                }
                for (idx in pair.hu.orEmpty()) {
                    if (idx >= 0 && idx < hu.size && huPair[idx] == -1) huPair[idx] = i
                }
            }
            // Lines whose English normalizes to the same key overwrite earlier ones, so the last
            // duplicate wins.
            out[key(en)] = TranslatedEntry(enWords, hu, enPair, huPair)
        }
        return out
    }

    /** The palette cycled by pair index. */
    fun pairColor(p: Int): Color? =
        if (p >= 0) PAIR_COLORS[p % PAIR_COLORS.size] else null

    /**
     * pairColor wraps pair indices around this list, so pair 7 takes color 7 % 6 = 1, the second
     * entry, and any negative index gets no color.
     */
    private val PAIR_COLORS = listOf(
        Color(0xFFD9731F),
        Color(0xFF1E88E5),
        Color(0xFF2E9E4F),
        Color(0xFFC2389B),
        Color(0xFFB8920A),
        Color(0xFF7356D6),
    )
}

@Composable
fun TranslatedLine(
    entry: TranslatedEntry,
    showHu: Boolean,
    selected: Int,
    onSelect: (Int) -> Unit,
    style: TextStyle,
    color: Color,
    fontWeight: FontWeight,
    fontStyle: FontStyle = FontStyle.Normal,
    modifier: Modifier = Modifier,
) {
    Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The English row keeps the caller's style, color and weight.
        WordRow(entry.en, entry.enPair, selected, onSelect, style, color, fontWeight, fontStyle)
        if (showHu) {
            // The translated row is drawn at 82% of the font size, in a fixed muted color with
            // normal weight.
            WordRow(
                words = entry.hu,
                pairs = entry.huPair,
                selected = selected,
                onSelect = onSelect,
                style = style.copy(fontSize = style.fontSize * 0.82f),
                color = Color(0xFF4A6A86),
                fontWeight = FontWeight.Normal,
                fontStyle = fontStyle,
                modifier = Modifier.padding(top = 2.dp),
            )
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun WordRow(
    words: List<String>,
    pairs: List<Int>,
    selected: Int,
    onSelect: (Int) -> Unit,
    style: androidx.compose.ui.text.TextStyle,
    color: Color,
    fontWeight: FontWeight,
    fontStyle: FontStyle,
    modifier: Modifier = Modifier,
) {
    FlowRow(
        modifier,
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        words.forEachIndexed { i, s ->
            val g = pairs.getOrElse(i) { -1 }
            val tint = LyricsTranslation.pairColor(g)
            // A selected value of -1 never matches, because g must be non-negative.
            val on = g >= 0 && g == selected
            val base = Modifier.padding(end = 4.dp)
            // Unpaired words get only the padding, with no background, click handler or underline;
            // paired words toggle between selecting g and clearing with -1.
            val styled = if (tint == null) base else base
                .background(
                    if (on) tint.copy(alpha = 0.22f) else Color.Transparent,
                    RoundedCornerShape(4.dp),
                )
                .clickable { onSelect(if (on) -1 else g) }
                // Underline in the pair's colour, stronger when selected
                .drawBehind {
                    // The underline is 2dp thick and centered 1.5dp above the word's bottom edge,
                    // at 35% opacity unless its pair is selected.
                    drawLine(
                        color = tint.copy(alpha = if (on) 1f else 0.35f),
                        start = Offset(0f, size.height - 1.5.dp.toPx()),
                        end = Offset(size.width, size.height - 1.5.dp.toPx()),
                        strokeWidth = 2.dp.toPx(),
                    )
                }
            // Words in the selected pair switch to a fixed dark text color over the tinted
            // background.
            Text(
                text = s, style = style, fontStyle = fontStyle, fontWeight = fontWeight,
                color = if (on) Color(0xFF111111) else color,
                modifier = styled,
            )
        }
    }
}

/**
 * This reads MaterialTheme, so it can only be called from composition.
 */
@Composable
fun lyricsLineStyle() = MaterialTheme.typography.titleMedium
