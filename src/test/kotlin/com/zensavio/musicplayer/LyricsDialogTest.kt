/*
 * Exercises the lyrics dialog on the laid-out host, since the dialog's content is only measured by
 * that host's frame loop. Each test starts a track from the liked list and opens Lyrics. It then
 * reads the dialog's semantics nodes. Highlighting is checked through the style each text was laid
 * out with: bold marks the active synced line, and colours mark translation pairs.
 */
package com.zensavio.musicplayer

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 8: the player bar's lyrics button against the stub's lyrics. */
class LyricsDialogTest : LaidOutAppTest() {
    private fun style(text: String): androidx.compose.ui.text.TextStyle {
        // The first node whose Text property holds exactly [text] wins, so a word shown twice is
        // judged by its first occurrence.
        val n = nodes().first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        val out = mutableListOf<TextLayoutResult>()
        // The GetTextLayoutResult action fills the list with the node's layout, and its input
        // style is what the text was drawn with, including per-line weight and colour.
        n.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(out)
        return out.first().layoutInput.style
    }

    private fun bold(text: String) = style(text).fontWeight == FontWeight.Bold

    /** Starts [title] from the first screen's liked list and opens its lyrics. */
    private fun openLyrics(title: String, pause: Boolean = false) {
        launch()
        waitForText("Neon Rain")
        clickTrack(title)
        waitForText("Lyrics")
        // [pause] stops playback before Lyrics opens; the synced test leaves it playing so the
        // active line can advance on its own.
        if (pause) click("Pause")
        click("Lyrics")
    }

    @Test
    fun syncedLinesFollowThePositionAndSeekOnTap() {
        openLyrics("Midnight Roads")
        waitForText("And I am going home")
        click("We drive the midnight roads")
        // Tapping a synced line seeks to its stamp, so the first line turns bold while the second
        // isn't bold yet.
        waitFor("first line active") { bold("We drive the midnight roads") && !bold("The city lights are cold") }
        // playing on, the next line (at 1 s) takes over
        waitFor("second line active") { bold("The city lights are cold") && !bold("We drive the midnight roads") }
        click("And I am going home")
        waitFor("seek to the third line") { bold("And I am going home") && "0:02" in texts() }
        assertFalse(bold("The city lights are cold"))
    }

    @Test
    fun plainLyricsEditSaveReloadAndAReturnedErrorKeepsTheEditor() {
        openLyrics("Hajnali út", pause = true)
        waitForText("A szél fúj a part felett")
        assertTrue("Hajnali úton megyek" in texts())
        click("Szerkesztés")
        // the draft starts from the lyrics
        assertTrue("Hajnali úton megyek\nA szél fúj a part felett" in texts())
        type("Dalszöveg", "[00:00.00]Hajnali úton megyek\n[00:01.50]Új sor")
        click("Mentés", exact = true)
        waitFor("saved and reloaded") { "Új sor" in texts() }
        // The field whose label starts with 'Dalszöveg (LRC' is gone, so a successful save closes
        // the editor.
        assertFalse(texts().any { "Dalszöveg (LRC" in it })
        // reloaded from the server: now synced, a tap seeks
        click("Új sor")
        waitForText("0:01")
        click("Szerkesztés")
        type("Dalszöveg", " ")
        click("Mentés", exact = true)
        // A blank draft is refused with 'Üres dalszöveg.', and the editor stays open, as the field
        // check shows.
        waitForText("Üres dalszöveg.")
        assertTrue(texts().any { "Dalszöveg (LRC" in it })
        // a failed request (no server) keeps the editor and the draft too
        server.stop()
        // The stub is restarted in finally so later tests find it running even if a wait here
        // fails.
        try {
            type("Dalszöveg", "Új vázlat")
            click("Mentés", exact = true)
            waitForText("A mentés nem sikerült")
            assertTrue("Új vázlat" in texts())
        } finally { server.start() }
    }

    @Test
    fun notFoundShowsTheSearchLink() {
        openLyrics("Neon Rain", pause = true)
        waitForText("Nem található dalszöveg.")
        click("Keresés a weben")
        val opened = shadowOf(activity).nextStartedActivity
        // The opened search link is built from the artist, the title and the word lyrics, joined
        // by plus signs.
        assertEquals("https://www.google.com/search?q=The+Night+Owls+Neon+Rain+lyrics", opened.dataString)
    }

    @Test
    fun translationArrivesAfterPollingPairsHighlightAndTheToggleIsKept() {
        openLyrics("Midnight Roads", pause = true)
        click("Fordítás kérése")
        // the request answers "pending" without lines: the words come from the poll that follows
        waitForText("vezetünk")
        // hu is the colour of an unselected Hungarian word and picked the colour of the selected
        // pair. Clicking 'home' gives both it and its partner 'haza' picked, while 'megyek' stays
        // hu and 'going' keeps its own colour.
        val hu = Color(0xFF4A6A86)
        val picked = Color(0xFF111111)
        assertEquals(hu, style("haza").color)
        click("home")
        // the pair lights up in both languages, the other words don't
        assertEquals(picked, style("home").color)
        assertEquals(picked, style("haza").color)
        assertEquals(hu, style("megyek").color)
        assertEquals(Color(0xFF757575), style("going").color)
        // A second click on 'home' deselects the pair, so 'haza' returns to hu.
        click("home")
        assertEquals(hu, style("haza").color)

        click("HU ki")
        assertFalse("haza" in texts())
        // The toggle is stored under lyrics_translation in the 'zensavio' preferences, so the
        // reopened dialog keeps it. Each getBoolean default is the opposite of the expected value,
        // so only a written key passes.
        assertFalse(activity.getSharedPreferences("zensavio", 0).getBoolean("lyrics_translation", true))
        click("Bezárás")
        click("Lyrics")
        waitForText("HU be")
        assertFalse("haza" in texts())
        click("HU be")
        assertTrue("haza" in texts())
        assertTrue(activity.getSharedPreferences("zensavio", 0).getBoolean("lyrics_translation", false))
    }
}
