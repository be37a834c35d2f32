package com.zensavio.musicplayer

import org.junit.Assert.assertTrue
import org.junit.Test

class MainActivityTest : AppTest() {
    /** Start: the top bar shows, and the stub's liked tracks (with their artists) are loaded from the server. */
    @Test
    fun startsWithTopBarAndLikedTracks() {
        launch()
        waitForText("Neon Rain")
        val screen = texts()
        assertTrue(screen.toString(), listOf("Liked", "⬇️", "⚙️", "Cache", "Midnight Roads", "Szél Trió • Hajnali út").all { it in screen })
    }
}
