/*
 * Checks Lrc's parser and its active-line lookup on literal LRC strings, with no app or server
 * involved. Time stamps become milliseconds, tags and unstamped lines are dropped, and lines come
 * out sorted by time.
 */
package com.zensavio.musicplayer

import com.zensavio.musicplayer.ui.Lrc
import com.zensavio.musicplayer.ui.LrcLine
import org.junit.Assert.assertEquals
import org.junit.Test

/** The synced-lyrics rules the lyrics dialog rests on: parsing LRC and finding the active line. */
class LrcTest {
    @Test
    fun parsesStampsSkipsTagsAndSortsRepeatedPhrases() {
        val lines = Lrc.parse("[ar:Band]\n[00:10.50][01:05:50] Chorus \n[00:20]Verse\nno stamp")
        // [01:05:50] is read as 1 min 5.50 s, which is 65 500 ms, so the repeated Chorus sorts
        // after Verse at 20 000.
        assertEquals(listOf(LrcLine(10_500, "Chorus"), LrcLine(20_000, "Verse"), LrcLine(65_500, "Chorus")), lines)
        assertEquals(emptyList<LrcLine>(), Lrc.parse(null))
        assertEquals(emptyList<LrcLine>(), Lrc.parse("  "))
    }

    @Test
    fun keepsABlankLineOnlyWhereASungLineEnds() {
        val lines = Lrc.parse("[00:00]\n[00:01]One\n[00:02]\n[00:03]\n[00:04]Two")
        assertEquals(listOf(1_000L to "One", 2_000L to "", 4_000L to "Two"), lines.map { it.timeMs to it.text })
    }

    @Test
    fun confidenceGoesToTheSungLinesInOrder() {
        val lines = Lrc.parse("[00:01]One\n[00:02]\n[00:03][00:05]Two\n[00:04]Three", listOf(0.9, 0.4))
        // Confidences go to sung lines in text order: One gets 0.9, and Two gets 0.4 at both of
        // its stamps. Three has no value left, and the blank line takes none.
        assertEquals(listOf(0.9, null, 0.4, null, 0.4), lines.map { it.confidence })
        assertEquals(listOf<Double?>(null, null), Lrc.parse("[00:01]A\n[00:02]B").map { it.confidence })
    }

    @Test
    fun activeLineIsTheLastOneStartedAtThePosition() {
        val lines = Lrc.parse("[00:01]A\n[00:02]B\n[00:04]C")
        // At 1 999 ms A (stamped at 1 000) is still active; before the first stamp the index is
        // -1.
        assertEquals(listOf(-1, 0, 0, 1, 1, 2, 2), listOf(0L, 1_000L, 1_999L, 2_000L, 3_999L, 4_000L, 99_000L).map { Lrc.activeIndex(lines, it) })
        assertEquals(-1, Lrc.activeIndex(emptyList(), 5_000))
    }
}
