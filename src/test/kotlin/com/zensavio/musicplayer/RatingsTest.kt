/*
 * Tests ratings end to end and in isolation. AppTest drives the app against the stub server, and
 * stubTrack reads the stub's track JSON back to confirm the flags the server received. The toggle
 * and key tests go through the UI. RatingKeys is checked as a pure key-to-rating map.
 * RatingCallback is built directly around Compose mutable states, so the tests can watch its busy,
 * selected and error values change while requests run.
 */
package com.zensavio.musicplayer

import android.view.KeyEvent
import androidx.compose.runtime.mutableStateOf
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.service.MediaSessionManager
import com.zensavio.musicplayer.ui.RatingCallback
import com.zensavio.musicplayer.ui.RatingKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RatingsTest : AppTest() {
    /**
     * Finds the track in its album's track list; the album id is the track id integer-divided by
     * 10, so 111 is read from albums/11/tracks. first throws if the id is missing.
     */
    private fun stubTrack(id: Int) = stub("albums/${id / 10}/tracks").asJsonArray.map { it.asJsonObject }.first { it["id"].asInt == id }
    /**
     * Requiring more than two labels skips any node that carries only the title, or the title and
     * one other label, so the labels come from the track list row.
     */
    private fun row(title: String) = nodes().first { it.labels().firstOrNull() == title && it.labels().size > 2 }.labels()

    /** The player bar's favourite toggle sets the flag on the server, and the track list's icon follows. */
    @Test
    fun toggleSetsServerFlagAndIcon() {
        launch()
        waitForText("Neon Rain")
        click("Midnight Roads", exact = true)
        // Before the toggle, the row shows the "Kedvelt" label.
        assertTrue("Kedvelt" in row("Midnight Roads"))
        click("Favorite", exact = true)
        waitFor("favourite on the server") { stubTrack(111)["is_favorite"].asBoolean }
        // The list's label follows the server's new flag, so a wait is needed rather than an
        // immediate check.
        waitFor("icon") { "Kedvenc" in row("Midnight Roads") }
    }

    /** Digit 0 dislikes the playing track on the server and moves on to the next playable one. */
    @Test
    fun dislikeKeyMovesOn() {
        launch()
        waitForText("Neon Rain")
        click("Midnight Roads", exact = true)
        waitFor("plays") { MediaSessionManager.currentTrackId == 111 }
        // onKeyDown returning true means the key was consumed; digit 0 maps to "dislike".
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_0, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0)))
        // Playback moves from 111 to 112 once the dislike is confirmed.
        waitFor("next plays") { MediaSessionManager.currentTrackId == 112 }
        assertTrue(stubTrack(111)["is_disliked"].asBoolean)
        assertTrue("Nem kedvelt" in row("Midnight Roads"))
    }

    /** RatingKeys: top-row and numpad digits 0/4/5/6 on a plain first press; anything else is left alone. */
    @Test
    fun ratingKeysMapOnlyPlainFirstPresses() {
        // Builds an ACTION_DOWN event with the given repeat count and meta state; the down and
        // event times are 0.
        fun key(code: Int, repeat: Int = 0, meta: Int = 0) = KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, repeat, meta)
        // Top-row digits 0, 4, 5 and 6 map in order to dislike, like, favorite and fucked; the
        // numpad 0 and 6 map the same as their top-row twins.
        assertEquals(listOf("dislike", "like", "favorite", "fucked", "dislike", "fucked"),
            listOf(KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_NUMPAD_0, KeyEvent.KEYCODE_NUMPAD_6)
                .map { RatingKeys.ratingFor(key(it)) })
        // Digits outside the mapped set give null.
        assertNull(RatingKeys.ratingFor(key(KeyEvent.KEYCODE_1)))
        // A repeat count of 1, from a held key, gives null even for a mapped digit.
        assertNull(RatingKeys.ratingFor(key(KeyEvent.KEYCODE_4, repeat = 1)))
        // Any meta modifier such as Ctrl also gives null.
        assertNull(RatingKeys.ratingFor(key(KeyEvent.KEYCODE_4, meta = KeyEvent.META_CTRL_ON)))
        RatingKeys.handler = null
        // With no handler installed, handle reports the key as unhandled, so it falls through to
        // normal processing.
        assertFalse(RatingKeys.handle(key(KeyEvent.KEYCODE_4)))
    }

    /**
     * Builds a RatingCallback around fresh states; the same queue list is passed in two argument
     * positions. The callbacks run on Dispatchers.Main, which is Robolectric's main looper.
     */
    private class Rating(track: Track?, queue: List<Track> = emptyList()) {
        val selected = mutableStateOf(track)
        val busy = mutableStateOf(false)
        val error = mutableStateOf<String?>(null)
        val callback = RatingCallback(selected, busy, mutableStateOf(queue), mutableStateOf(null), mutableStateOf(emptyList()),
            emptySet(), emptySet(), CoroutineScope(Dispatchers.Main), mutableStateOf(queue), error)
    }

    /** RatingCallback: no track → unhandled; a set rating is ignored; one request at a time; a failure frees the key. */
    @Test
    fun ratingCallbackRules() {
        // With no selected track the callback returns false.
        assertFalse(Rating(null).callback("like"))
        val r = Rating(Track(id = 111, isLiked = true))
        // The track is already liked, so the call returns true without marking the callback busy.
        assertTrue(r.callback("like"))
        assertFalse("an already set rating sends nothing", r.busy.value)
        // favorite starts a request and sets busy; fucked, pressed while busy, still returns true
        // but is dropped.
        assertTrue(r.callback("favorite"))
        assertTrue(r.callback("fucked"))
        waitFor("answered") { !r.busy.value }
        assertTrue(stubTrack(111)["is_favorite"].asBoolean)
        assertFalse("the key pressed while busy is dropped", stubTrack(111)["is_fucked"].asBoolean)
        val bad = Rating(Track(id = 999))
        bad.callback("like")
        // The request for id 999 fails, and busy is cleared again so later keys are not blocked.
        waitFor("failed") { !bad.busy.value }
        assertTrue(bad.error.value!!.startsWith("Hiba az értékeléskor"))
    }

    /** A confirmed dislike skips disliked tracks to the next playable one, but not when the user picked another meanwhile. */
    @Test
    fun confirmedDislikeSkipsUnlessSelectionChanged() {
        // Dislikes the first track, 112. Track 122 is already disliked and is skipped, so
        // selection lands on 121.
        val queue = listOf(Track(id = 112), Track(id = 122, isDisliked = true), Track(id = 121), Track(id = 311))
        val r = Rating(queue[0], queue)
        r.callback("dislike")
        waitFor("moved on") { !r.busy.value }
        assertEquals(121, r.selected.value?.id)
        // 121 is disliked, but the selection is changed back to 112 before the answer arrives, so
        // the answer leaves the user's pick alone.
        r.callback("dislike")
        r.selected.value = queue[0]
        waitFor("answered") { !r.busy.value }
        assertEquals(112, r.selected.value?.id)
    }
}
