package com.zensavio.musicplayer

import androidx.compose.runtime.mutableStateOf
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.StyleInfo
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.ui.adjacentPlayable
import com.zensavio.musicplayer.ui.formatTime
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules playback rests on: which track comes next or before (adjacentPlayable), and the player bar's times. */
class PlaybackRulesTest {
    private val jazz = StyleInfo("jazz", "Jazz")
    private val anna = Artist(1, "Anna", listOf(jazz))
    private val bela = Artist(2, "Béla", emptyList())
    private val queue = mutableStateOf(listOf(
        Track(1, "a", artist = anna), Track(2, "b", artist = anna, isDisliked = true), Track(3, "c", artist = bela),
        Track(4, "d", artist = anna), Track(5, "e", album = Album(50, "album", artist = bela)),
    ))

    private fun near(current: Int?, forward: Boolean = true, style: StyleInfo? = null, ids: Set<Int> = emptySet(),
                     names: Set<String> = emptySet(), artists: List<Artist> = listOf(anna, bela)) =
        adjacentPlayable(queue, mutableStateOf(style), mutableStateOf(artists), ids, names, current, forward)?.id

    @Test
    fun adjacentPlayableSkipsDislikedTracksAndTracksOutsideTheStyleFilter() {
        assertEquals(3, near(1))                 // 2 is disliked
        assertEquals(1, near(3, forward = false))
        assertEquals(1, near(null))              // nothing selected: the head of the queue
        assertEquals(null, near(null, forward = false))
        assertEquals(5, near(4))
        assertEquals(null, near(5))              // the end of the queue
        // a style filter keeps the style's artists (by id or by name); a track without an artist goes by its album's
        assertEquals(4, near(1, style = jazz, ids = setOf(1)))
        assertEquals(4, near(1, style = jazz, names = setOf("Anna")))
        assertEquals(null, near(4, style = jazz, ids = setOf(1)))
        assertEquals(5, near(4, style = jazz, ids = setOf(1, 2)))
        // without style data on the artists the filter doesn't apply
        assertEquals(3, near(1, style = jazz, ids = setOf(1), artists = listOf(Artist(1, "Anna"), Artist(2, "Béla"))))
    }

    @Test
    fun formatTimeDropsPartialSecondsAndShowsHoursOnlyFromAnHour() {
        assertEquals(listOf("0:00", "0:59", "2:05", "59:59", "1:02:05"),
            listOf(-500L, 59_999L, 125_000L, 3_599_999L, 3_725_000L).map(::formatTime))
    }
}
