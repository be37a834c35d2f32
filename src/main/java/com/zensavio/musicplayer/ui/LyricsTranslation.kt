package com.zensavio.musicplayer.ui

import androidx.compose.ui.graphics.Color
import com.zensavio.musicplayer.api.TranslationLine

/**
 * Bilingual EN+HU lyrics support: maps translation output onto the EN words,
 * plus the EN->HU word-pair colors.
 */
object LyricsTranslation {
    fun words(text: String): List<String> = text.trim()
        .split(Regex("\\s+"))
        .filter { it.isNotEmpty() }

    /** Lookup key: the words joined by single spaces. */
    fun key(text: String): String = words(text).joinToString(" ")

    /** Map translation output onto EN-line key -> [TranslatedEntry]. */
    fun map(lines: List<TranslationLine>?): Map<String, TranslatedEntry> {
        val out = HashMap<String, TranslatedEntry>()
        for (line in lines ?: emptyList()) {
            val en = line.en ?: continue
            val enWords = words(en)
            // Lines without EN text or with a missing or empty HU list are left out of the map.
            val hu = line.hu?.takeIf { it.isNotEmpty() } ?: continue
            // Pair index per word; -1 means the word belongs to no pair.
            val enPair = MutableList(enWords.size) { -1 }
            val huPair = MutableList(hu.size) { -1 }
            line.pairs.orEmpty().forEachIndexed { i, pair ->
                for (idx in pair.en.orEmpty()) {
                    // A word claimed by several pairs keeps the first pair's index, and indices
                    // outside the word list are ignored.
                    if (idx >= 0 && idx < enWords.size && enPair[idx] == -1) enPair[idx] = i
                }
                for (idx in pair.hu.orEmpty()) {
                    if (idx >= 0 && idx < hu.size && huPair[idx] == -1) huPair[idx] = i
                }
            }
            // Lines with the same normalised text share one key, so a later line replaces an
            // earlier one.
            out[key(en)] = TranslatedEntry(enWords, hu, enPair, huPair)
        }
        return out
    }

    /** The palette cycled by pair index. */
    fun pairColor(p: Int): Color? =
        if (p >= 0) PAIR_COLORS[p % PAIR_COLORS.size] else null

    /**
     * Pair 7 with six colours uses index 1, so colours repeat.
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
