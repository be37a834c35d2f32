/*
 * Checks LyricsTranslation on hand-built server lines, with no app running. Entries are keyed by
 * the English text with its spacing collapsed. Lines without source text or without Hungarian
 * words are dropped, and each word records the index of the pair it belongs to.
 */
package com.zensavio.musicplayer

import com.zensavio.musicplayer.api.TranslationLine
import com.zensavio.musicplayer.api.TranslationPair
import com.zensavio.musicplayer.ui.LyricsTranslation
import com.zensavio.musicplayer.ui.TranslatedEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The translation rules: the server's lines mapped onto the lyrics' lines, and the word-pair colours. */
class LyricsTranslationTest {
    @Test
    fun mapsLinesByTheirSpacingFreeKeyAndMarksEachWordsPair() {
        val map = LyricsTranslation.map(listOf(
            TranslationLine("  I  love   you ", listOf("szeretlek", "téged"), listOf(
                TranslationPair(en = listOf(1, 0), hu = listOf(0)),
                TranslationPair(en = listOf(1, 2, 7, -1), hu = listOf(1, 5)),
            )),
            TranslationLine(null, listOf("x")),
            TranslationLine("No words", emptyList()),
            TranslationLine("No pairs", listOf("Nincs", "pár")),
        ))
        // Two of the four lines survive: the null-text line and the wordless one drop, while a
        // line without pairs stays.
        assertEquals(setOf("I love you", "No pairs"), map.keys)
        // "love" is claimed by both pairs and keeps the first; indices outside the words are ignored
        assertEquals(TranslatedEntry(listOf("I", "love", "you"), listOf("szeretlek", "téged"), listOf(0, 0, 1), listOf(0, 1)), map[LyricsTranslation.key("I love you")])
        assertEquals(listOf(-1, -1), map["No pairs"]!!.enPair)
        assertEquals(emptyMap<String, TranslatedEntry>(), LyricsTranslation.map(null))
    }

    @Test
    fun aRepeatedLineKeepsTheLastTranslation() {
        // Both texts collapse to the key 'Go home', and the later line overwrites the earlier one.
        val map = LyricsTranslation.map(listOf(TranslationLine("Go home", listOf("Menj")), TranslationLine("Go  home", listOf("Haza"))))
        assertEquals(listOf("Haza"), map["Go home"]!!.hu)
    }

    @Test
    fun pairColoursCycleAndNoPairHasNone() {
        assertNull(LyricsTranslation.pairColor(-1))
        val six = (0..5).map { LyricsTranslation.pairColor(it) }
        assertEquals(6, six.toSet().size)
        // With six distinct colours, index 7 lands on 7 mod 6 = 1.
        assertEquals(six[1], LyricsTranslation.pairColor(7))
    }
}
