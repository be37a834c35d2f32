package com.zensavio.musicplayer

import com.zensavio.musicplayer.service.MediaSessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class QueueTest : AppTest() {
    private fun openQueueOfLiked() {
        launch()
        waitForText("Neon Rain")
        click("Midnight Roads", exact = true)
        click("Playlist", exact = true)
    }

    private fun saveAsNew(name: String) {
        clickTop("Mentés")
        type("Playlist neve", name)
        clickTop("Mentés")
    }

    /** The queue dialog: drag reorders, swipe removes, tap plays; saved as a new playlist, saved over it, deleted. */
    @Test
    fun queueReorderRemovePlaySaveOverwriteDelete() {
        openQueueOfLiked()
        assertEquals(listOf("Lejátszási sor (5 dal)", "Midnight Roads", "Neon Rain", "Paper Moon"),
            topTexts().filter { it.startsWith("Lejátszási") || it in listOf("Midnight Roads", "Neon Rain", "Paper Moon") })
        drag("Paper Moon", 0f, -200f, holdMs = 1500)
        drag("Midnight Roads", 600f, 0f)
        saveAsNew("Estére")
        waitFor("created") { stubPlaylists()["Estére"] == listOf(121, 112, 311, 412) }
        // the queue now belongs to the new playlist: its name is the dialog's title and the top bar's label
        waitFor("named") { topTexts().first() == "Estére" && texts().count { it == "Estére" } == 2 }

        clickTop("Neon Rain")
        waitFor("tapped track plays") { MediaSessionManager.currentTrackId == 112 }
        drag("Paper Moon", 600f, 0f)
        clickTop("Mentés")
        waitFor("overwritten") { stubPlaylists()["Estére"] == listOf(112, 311, 412) }

        clickTop("Törlés")
        assertTrue(topTexts().toString(), topTexts().any { "Biztosan törlöd a(z) „Estére”" in it })
        clickTop("Törlés")
        waitFor("deleted") { stubPlaylists().keys == setOf("Esti lista") }
        waitFor("unsaved queue") { "Új playlist" in texts() && "Törlés" !in topTexts() }
    }

    /** Saving over a playlist that is gone from the server shows the error. */
    @Test
    fun failedSaveShowsError() {
        openQueueOfLiked()
        saveAsNew("Próba")
        waitFor("created") { "Próba" in stubPlaylists() }
        stub("playlists/${stub("playlists").asJsonArray.last().asJsonObject["id"].asInt}", "DELETE")
        clickTop("Mentés")
        waitForText("Hiba a playlist mentésekor: HTTP 404")
    }
}
