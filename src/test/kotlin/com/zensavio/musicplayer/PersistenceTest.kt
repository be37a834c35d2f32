/*
 * Checks that player state survives a restart. restart() tears the activity down, clears the
 * stub's call log and launches again, so later call checks only see the new start's requests. One
 * test plays and pauses a track, then checks the restored choice, lists, position and queue, and
 * that the saved view still shows with the server stopped. The other two seed an entry in the old
 * preferences format or a corrupt state file, and check what the app loads from them.
 */
package com.zensavio.musicplayer

import android.content.Context
import com.google.gson.Gson
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.state.QueueStore
import com.zensavio.musicplayer.state.SavedQueue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import java.io.File

/** Job 15: the queue, the view and the position saved at the first start show at the next. */
@Config(qualifiers = "w600dp-h2400dp")
class PersistenceTest : AppTest() {
    private val owls = listOf("Midnight Roads", "Neon Rain", "Long Way Home", "Paper Moon", "Old River")

    private fun restart() {
        // pause, stop and destroy run in lifecycle order, so the activity shuts down fully before
        // the next launch.
        controller.pause().stop().destroy()
        server.calls.clear()
        launch()
    }

    @Test
    fun aSecondStartShowsTheQueueSelectionViewAndPosition() {
        launch(); see("Night Drive")
        openDialog(); pick("The Night Owls")
        waitFor { trackList() == owls }
        tapTrack("Paper Moon")
        waitFor("playing") { "Pause" in screen() }
        // Lets playback run past one second, so the restored screen can show '0:01'.
        idle(1300)
        tap("Pause"); see("Play")
        restart()
        waitFor { choice() == "The Night Owls" && albumList() == listOf("Midnight Roads", "Paper Moon") && trackList() == owls }
        val s = screen()
        assertTrue(s.toString(), "Play" in s && "0:01" in s && "Paper Moon" in s)
        // The restored artist view is fetched again from artists/1, and the liked list is not, so
        // the restore replaces the default first load.
        waitFor("the view refreshed") { "GET artists/1/tracks" in server.calls }
        assertFalse("the liked default is not fetched", "GET tracks/liked" in server.calls)
        // Play resumes at the saved position; the queue held is the first start's
        val at = QueueStore.loadPosition(activity)!!.positionMs
        assertTrue(at > 1000)
        tap("Play")
        waitFor("playing") { "Pause" in screen() }
        controller.pause()
        // Playback resumes from the saved position, so the position saved at this pause is at
        // least the earlier one.
        assertTrue(QueueStore.loadPosition(activity)!!.positionMs >= at)
        // These are the five Night Owls tracks, queued by the first start's tap on Paper Moon.
        assertEquals(listOf(111, 112, 113, 121, 122), QueueStore.load(activity)!!.queue.map { it.id })
        // with the server away, the failed loads leave the saved view as it is
        server.stop()
        try {
            restart()
            see("Hiba a playlistek betöltésekor")
            assertEquals(listOf("Midnight Roads", "Paper Moon"), albumList())
            assertEquals(owls, trackList())
        } finally { server.start() }
    }

    /**
     * Writes a SavedQueue as JSON under queue_state_v1 in the 'zensavio' preferences, with the
     * last track as current. commit() writes synchronously, so the entry is there before launch.
     */
    private fun legacy(context: Context, vararg tracks: Track) = context.getSharedPreferences("zensavio", Context.MODE_PRIVATE).edit()
        .putString("queue_state_v1", Gson().toJson(SavedQueue(queue = tracks.toList(), currentId = tracks.last().id, filter = "playlist_1", tracksIsQueue = true)))
        .commit()

    @Test
    fun theOldPreferencesKeyIsReadOnceAndMovedToTheFile() {
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<Context>()
        legacy(app, Track(212, "Slow Dance"), Track(313, "Csendes part"))
        launch()
        // the playlist in the server's order, the saved current track
        waitFor { choice() == "Esti lista" && trackList() == listOf("Slow Dance", "Csendes part", "Night Drive") }
        controller.pause()
        assertTrue(File(app.filesDir, "player_state.json").exists())
        assertFalse(app.getSharedPreferences("zensavio", Context.MODE_PRIVATE).contains("queue_state_v1"))
        // A legacy entry written after the move is not read again: the file wins, so the queue
        // stays 212 and 313, not City Lights.
        legacy(app, Track(411, "City Lights"))
        restart()
        waitFor { choice() == "Esti lista" && trackList() == listOf("Slow Dance", "Csendes part", "Night Drive") }
        controller.pause()
        assertEquals(listOf(212, 313), QueueStore.load(app)!!.queue.map { it.id })
    }

    @Test
    fun aBrokenFileIsDropped() {
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<Context>()
        // The state file holds truncated JSON, so the app falls back to the liked list. At pause
        // it writes a new file holding the five shown tracks.
        File(app.filesDir, "player_state.json").writeText("{\"queue\": [ broken")
        launch()
        waitFor { choice() == "Liked" && trackList() == listOf("Midnight Roads", "Neon Rain", "Paper Moon", "Hajnali út", "Night Drive") }
        controller.pause()
        assertEquals(5, QueueStore.load(app)!!.savedTracks!!.size)
    }
}
