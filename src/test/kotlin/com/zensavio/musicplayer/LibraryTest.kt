/*
 * Drives the app end to end against the stub server on a screen of 600 by 2400 dp, checking album
 * stars, track taps and the saved queue, the gear dialog's links and the error banner. Each test
 * launches the activity and waits for Night Drive before acting through visible labels. Results
 * are checked on both sides: on the screen, and in the server's state read straight over HTTP or
 * in QueueStore. A change that shows on screen but never reaches the server or the store therefore
 * fails the test.
 */
package com.zensavio.musicplayer

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.zensavio.musicplayer.state.QueueStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

/** Jobs 3, 4, 16 and 17: albums and their stars, the track list and the queue, the ⚙️ dialog, the error display. */
@Config(qualifiers = "w600dp-h2400dp")
class LibraryTest : AppTest() {
    /**
     * Asks the stub for the starred albums with the starred=1 query, bypassing the app, and
     * returns the raw body; callers only test whether a title occurs in it.
     */
    private fun starredOnServer() = URL(server.baseUrl + "albums?starred=1").readText()

    /**
     * Taps the album's star, then waits until that star's labels are exactly [then]. runCatching
     * turns any exception from looking the star up into false, so the wait keeps retrying instead
     * of failing.
     */
    private fun star(title: String, then: String) {
        tap(starOf(title))
        waitFor("$title: $then") { runCatching { starOf(title).labels() == listOf(then) }.getOrDefault(false) }
    }

    @Test
    fun albumTapLoadsItsTracksAndTheStarTogglesOnTheServer() {
        launch(); see("Night Drive")
        tapAlbum("Paper Moon")
        waitFor { trackList() == listOf("Paper Moon", "Old River") }
        // 'Csillag levétele' is the label the button shows once the album is starred, so reaching
        // it means the tap took; the server check then confirms the write.
        star("Paper Moon", "Csillag levétele")
        assertTrue("Paper Moon" in starredOnServer())
        // no artist chosen: an unstarred album leaves the list
        tap(starOf("Midnight Roads"))
        waitFor { albumList() == listOf("Paper Moon", "Blue Rooms", "Hajnali út", "City Lights") }
        assertFalse("Midnight Roads" in starredOnServer())
        // an artist's album stays, only its star goes
        openDialog(); pick("Neon Harbor")
        // Picking an artist narrows the album list to that artist's albums. One tap on City
        // Lights' star ends at 'Csillagozás', so the album was starred before the tap.
        waitFor { albumList() == listOf("City Lights") }
        star("City Lights", "Csillagozás")
        assertEquals(listOf("City Lights"), albumList())
        assertFalse("City Lights" in starredOnServer())
    }

    @Test
    fun trackTapQueuesTheShownListLongPressEnqueuesAndLikeModeSwitches() {
        launch(); see("Night Drive")
        tapTrack("Paper Moon")
        waitFor("playing") { "Pause" in screen() }
        tap("Pause"); see("Play")
        openDialog(); pick("Marta Vega")
        waitFor { trackList() == listOf("Blue Rooms", "Slow Dance", "Cold Coffee") }
        press("Slow Dance"); tap("Lejátszás következőként")
        press("Blue Rooms"); tap("Hozzáadás a sorhoz")
        // Switching like mode off narrows the shown tracks to Blue Rooms, and switching it back
        // restores all three. Neither toggle rebuilds the queue, as the saved ids below show.
        tap("Like mód kikapcsolva")
        waitFor { trackList() == listOf("Blue Rooms") }
        tap("Like mód bekapcsolva")
        waitFor { trackList() == listOf("Blue Rooms", "Slow Dance", "Cold Coffee") }
        controller.pause()
        // The activity is paused before QueueStore is read; the !! makes a missing saved queue
        // fail the test.
        val saved = QueueStore.load(activity)!!
        // the liked list, Slow Dance after the current track, Blue Rooms at the end
        assertEquals(listOf(111, 112, 121, 212, 311, 412, 211), saved.queue.map { it.id })
        // Paper Moon's id is 121, and it stays current even though a track was inserted after it
        // and another appended.
        assertEquals(121, saved.currentId)
    }

    @Test
    fun gearDialogOpensTheMediaCenterPages() {
        launch(); see("Night Drive")
        tap("⚙️"); see("Média Center")
        val app = shadowOf(activity.application)
        tap("Karbantartás megnyitása")
        // Robolectric records each started activity instead of running it. nextStartedActivity
        // takes one recorded intent per call, so the second check sees the downloader's intent,
        // not the first link again.
        app.nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("https://player.example/media/karbantartas", it.dataString) }
        tap("Letöltő megnyitása")
        assertEquals("https://player.example/media/letoltes", app.nextStartedActivity.dataString)
        tap("Bezárás")
        waitFor { "Média Center" !in screen() }
    }

    @Test
    fun aFailedCallShowsItsMessageToCopyAndToClose() {
        launch(); see("Night Drive")
        // the playlist is deleted elsewhere: loading it fails
        (URL(server.baseUrl + "playlists/1").openConnection() as HttpURLConnection).run { requestMethod = "DELETE"; responseCode }
        openDialog(); pick("Esti lista")
        see("Hiba: HTTP 404")
        val message = screen().first { it.startsWith("Hiba: HTTP 404") }
        tap("Hibaüzenet másolása")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard must hold the banner's text verbatim, as read from the screen before
        // copying.
        assertEquals(message, clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Copying also dismisses the banner; the second error is then closed with its own button.
        waitFor { screen().none { it.startsWith("Hiba") } }
        openDialog(); pick("Esti lista")
        see("Hiba: HTTP 404")
        tap("Hiba bezárása")
        waitFor { screen().none { it.startsWith("Hiba") } }
        // The track list is still the liked list from the start, so a failed playlist load leaves
        // the shown tracks as they were.
        assertEquals(listOf("Midnight Roads", "Neon Rain", "Paper Moon", "Hajnali út", "Night Drive"), trackList())
    }
}
