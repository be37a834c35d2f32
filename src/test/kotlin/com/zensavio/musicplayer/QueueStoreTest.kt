/*
 * Checks QueueStore's persistence rules under Robolectric, using the application context's shared
 * preferences. The first test covers how mergeKeepingOrder combines a saved list with fresh items.
 * The second covers which saved states load as nothing. The third covers JSON written under the
 * "queue_state_v1" key without the newer fields, which must load with defaults.
 */
package com.zensavio.musicplayer

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.state.QueueStore
import com.zensavio.musicplayer.state.SavedQueue
import com.zensavio.musicplayer.state.mergeKeepingOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules under the saved queue: mergeKeepingOrder, what counts as saved, older JSON. */
@RunWith(RobolectricTestRunner::class)
class QueueStoreTest {
    /**
     * A getter rather than a stored value, so each use asks ApplicationProvider for the current
     * test's context.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Test
    fun mergeKeepsTheSavedOrderWithFreshItemsDropsTheGoneAndAppendsTheNew() {
        val saved = listOf(2 to "old", 1 to "old", 3 to "old")
        val fresh = listOf(1 to "new", 2 to "new", 4 to "new", 5 to "new")
        // Saved order is 2, 1, 3. Id 3 is absent from fresh, so it is dropped. Ids 2 and 1 keep
        // the saved order but carry the fresh values. Ids 4 and 5 are new and are appended in
        // fresh order, giving 2, 1, 4, 5, all "new".
        assertEquals(listOf(2 to "new", 1 to "new", 4 to "new", 5 to "new"), mergeKeepingOrder(saved, fresh) { it.first })
        // With nothing saved, the fresh list comes back unchanged.
        assertEquals(fresh, mergeKeepingOrder(emptyList(), fresh) { it.first })
        // With nothing fresh, every saved item is dropped, even though the saved list is
        // non-empty.
        assertEquals(emptyList<Pair<Int, String>>(), mergeKeepingOrder(saved, emptyList()) { it.first })
    }

    @Test
    fun aStateWithNeitherQueueNorTracksCountsAsNothingSaved() {
        // Nothing has been stored yet, so load returns null.
        assertNull(QueueStore.load(context))
        // A filter alone, with an empty track list and no queue, is still treated as nothing
        // saved.
        QueueStore.save(context, SavedQueue(filter = "favorite", tracks = emptyList()))
        assertNull(QueueStore.load(context))
        // A single track is enough for the state to load and keep its filter.
        QueueStore.save(context, SavedQueue(filter = "favorite", tracks = listOf(Track(1, "a"))))
        assertEquals("favorite", QueueStore.load(context)!!.filter)
    }

    @Test
    fun olderJsonGetsTheDefaultsAndAQueueThatWasTheTrackList() {
        // Writes the raw JSON directly under the key the store reads, bypassing save; commit
        // writes synchronously, so the load below sees it.
        context.getSharedPreferences("zensavio", Context.MODE_PRIVATE).edit()
            .putString("queue_state_v1", """{"queue":[{"id":7,"title":"x"}],"tracksIsQueue":true}""").commit()
        val s = QueueStore.load(context)!!
        // With tracksIsQueue set, savedTracks is taken from the queue, giving [7].
        assertEquals(listOf(7), s.savedTracks!!.map { it.id })
        // Fields missing from the JSON take their defaults: artistAlbumMode on, artistId -1, and
        // the default liked view.
        assertTrue(s.artistAlbumMode && s.artistId == -1 && s.isDefaultLiked)
        // the default liked view: no artist, no album, filter "liked" or empty
        assertTrue(SavedQueue(filter = "").isDefaultLiked)
        // Either an artist or a playlist filter moves the state off the default liked view.
        assertFalse(SavedQueue(artistId = 3).isDefaultLiked || SavedQueue(filter = "playlist_1").isDefaultLiked)
        // A queue built without the tracksIsQueue flag used in the JSON above yields no
        // savedTracks.
        assertNull(SavedQueue(queue = listOf(Track(7))).savedTracks)
    }
}
