package com.zensavio.musicplayer

import org.junit.Assert.assertTrue
import org.junit.Test

class MainActivityTest : AppTest() {
    /** Start: the top bar shows, and the stub's artists and liked tracks are loaded from the server. */
    @Test
    fun startsWithTopBarArtistsAndLikedTracks() {
        launch()
        waitForText("Neon Rain")
        val screen = texts()
        assertTrue(screen.toString(), listOf("Liked", "⬇️", "⚙️", "Cache").all { it in screen })
        // the liked list is the stub's liked tracks only
        assertTrue("Midnight Roads" in screen && "Hajnali út" in screen)
        click("Liked")
        waitForText("The Night Owls")
        assertTrue(texts().containsAll(listOf("Neon Harbor", "Szél Trió")))
    }
}
