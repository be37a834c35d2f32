package com.zensavio.musicplayer

import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 9: the 📺 button's videos of the selected artist, against the stub. */
class ArtistVideosTest : LaidOutAppTest() {
    private fun webViews() = windowViews(WebView::class.java)

    private fun selectArtist(artist: String) {
        launch()
        waitForText("Neon Rain")
        click("Liked", exact = true)
        type("Keresés", artist)
        // the artist row of the search results (not the album row or the search box that also name it)
        waitFor(artist) { nodes().any { it.labels() == listOf(artist) && SemanticsActions.OnClick in it.config } }
        nodes().first { it.labels() == listOf(artist) && SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        waitForText("📺")
    }

    @Test
    fun playsHidesRestoresAndOpensOnYoutube() {
        selectArtist("The Night Owls")
        click("📺")
        waitForText("Paper Moon – official video")
        click("Midnight Roads (live)")
        val web = webViews().single()
        assertEquals("https://www.youtube.com/embed/nOwLs000001?autoplay=1", shadowOf(web).lastLoadedUrl)
        click("Megnyitás YouTube-on")
        assertEquals("https://www.youtube.com/watch?v=nOwLs000001", shadowOf(activity).nextStartedActivity.dataString)

        // hiding the playing video: it leaves the list, the count grows and the player is released
        click("Elrejtés")
        waitForText("Elrejtettek visszaállítása (1)")
        assertFalse(texts().any { "Midnight Roads (live)" in it })
        assertEquals("about:blank", shadowOf(web).lastLoadedUrl)
        assertTrue(webViews().isEmpty())

        click("Elrejtettek visszaállítása")
        waitForText("Midnight Roads (live)")
        assertFalse(texts().any { "visszaállítása" in it })
        // the hidden state was the server's: a fresh dialog lists both
        click("Bezárás")
        click("📺")
        waitForText("Midnight Roads (live)")
        assertTrue("Paper Moon – official video" in texts())
    }

    @Test
    fun aFailedLoadShowsItsError() {
        selectArtist("Marta Vega")
        server.stop()
        try {
            click("📺")
            waitForText("Nem sikerült betölteni a videókat")
        } finally {
            server.start()
        }
    }
}
