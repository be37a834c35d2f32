/*
 * Robolectric tests of browsing. Each test launches the app against the shared test server, opens
 * the artist dialog and checks which tracks, albums and choice label each pick leaves on the main
 * screen. Loads come back from network threads, so every check after a pick waits through waitFor
 * instead of asserting at once. The tall screen qualifier gives the lists room to show their rows
 * for the in-order comparisons below.
 */
package com.zensavio.musicplayer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** Jobs 1 and 2: the start, and the artist dialog (search, category rows, styles, artists) against the stub. */
@Config(qualifiers = "w600dp-h2400dp")
class BrowseTest : AppTest() {
    /**
     * The Liked track list in its expected order; the app starts on it, and the category test
     * returns to it at the end.
     */
    private val liked = listOf("Midnight Roads", "Neon Rain", "Paper Moon", "Hajnali út", "Night Drive")
    /**
     * Every album in display order: the Liked start and the Összes előadó choice both show it, and
     * the late-reply test expects it to survive.
     */
    private val allAlbums = listOf("Midnight Roads", "Paper Moon", "Blue Rooms", "Hajnali út", "City Lights")

    @Test
    fun startShowsTopBarLikedTracksAlbumsPlaylistsAndStyles() {
        launch()
        see("Night Drive")
        val screen = screen()
        assertTrue(screen.toString(), listOf("Hangvezérlés", "Cache", "⬇️", "⚙️", "Like mód").all { l -> screen.any { l in it } })
        // The 📺 button appears only once an artist is chosen, and none is chosen at start.
        assertFalse("no artist, no 📺", "\uD83D\uDCFA" in screen)
        assertEquals("Liked", choice())
        assertEquals(liked, trackList())
        assertEquals(allAlbums, albumList())
        openDialog()
        assertTrue(dialogTexts().containsAll(listOf("Esti lista", "3 dal", "Marta Vega", "Neon Harbor", "Szél Trió", "The Night Owls")))
        tap("Stílusok"); see("Elektronikus")
        assertTrue(dialogTexts().containsAll(listOf("Rock", "Jazz", "Folk", "2 előadó dalai")))
    }

    @Test
    fun searchShowsAccentBlindPlaylistsThenServerResultsAndLoadsTheChosenAlbum() {
        launch(); see("Night Drive"); openDialog()
        // Upper case with an accent must still find Esti lista, so the playlist match ignores both
        // case and accents, and only playlists show at this point.
        type("Keresés", "ÉSTI")
        see("Esti lista")
        assertTrue(dialogTexts().contains("Saját lejátszási listák"))
        // While a search is typed, the category rows such as Összes előadó are hidden.
        assertFalse(dialogTexts().contains("Összes előadó"))
        type("Keresés", "night")
        see("Dalok")
        val s = dialogTexts()
        assertTrue(s.toString(), s.containsAll(listOf("Előadók", "The Night Owls", "Albumok", "Midnight Roads  —  The Night Owls", "Paper Moon  —  The Night Owls", "Night Drive")))
        // After the server's results for night arrive, the earlier playlist match is gone, since
        // Esti lista doesn't contain night.
        assertFalse(s.contains("Esti lista"))
        // An album row is labelled album, two spaces, an em dash, two spaces and the artist; in
        // like mode only Paper Moon of that album remains.
        tap("Paper Moon  —  The Night Owls")
        // like mode: the album's liked / favourite tracks; the artist is the album's
        waitFor { trackList() == listOf("Paper Moon") }
        assertEquals("The Night Owls", choice())
        assertTrue("\uD83D\uDCFA" in screen())
    }

    @Test
    fun emptySearchResultShowsNothing() {
        launch(); see("Night Drive"); openDialog()
        type("Keresés", "night"); see("Dalok")
        // the empty reply replaces the earlier results
        type("Keresés", "xyzzy")
        waitFor { "Dalok" !in dialogTexts() }
        val s = dialogTexts()
        // With an empty result, neither a section heading nor a category row is shown; only the
        // search box and the close button stay.
        assertTrue(s.toString(), listOf("Előadók", "Albumok", "Dalok", "Saját lejátszási listák", "Összes előadó", "Liked").none { it in s })
        assertTrue("Keresés" in s && "Bezárás" in s)
    }

    @Test
    fun categoryRowsLoadTheirListsAndNameTheChoice() {
        launch(); see("Night Drive")
        openDialog(); pick("Favorite")
        waitFor { trackList() == listOf("Neon Rain", "Blue Rooms") }
        assertEquals("Favorite", choice())
        openDialog(); pick("Fucked")
        waitFor { trackList() == listOf("Cold Coffee") }
        assertEquals("Fucked", choice())
        // Starolt albumok fills both lists, so both are checked: two albums and six tracks across
        // them.
        openDialog(); tap("Starolt albumok")
        waitFor { albumList() == listOf("Midnight Roads", "City Lights") }
        waitFor { trackList() == listOf("Midnight Roads", "Neon Rain", "Long Way Home", "City Lights", "Night Drive", "Harbor") }
        assertEquals("Starolt albumok", choice())
        openDialog(); pick("Esti lista")
        waitFor { trackList() == listOf("Slow Dance", "Csendes part", "Night Drive") }
        assertEquals("Esti lista", choice())
        openDialog(); tap("Összes dal — keverten")
        // This load is shuffled, so it is checked by count and membership only; 14 is the full
        // track list of this load.
        waitFor { trackList().size == 14 }
        assertTrue(trackList().containsAll(listOf("Cold Coffee", "Old River", "Harbor")))
        tap("Bezárás"); assertEquals("Összes dal — keverten", choice())
        // "Összes album": the same shuffled load (first commit), under its own label
        openDialog(); tap("Összes album")
        waitFor { trackList().size == 14 }
        tap("Bezárás"); assertEquals("Összes album", choice())
        openDialog(); tap("Összes előadó")
        // Összes előadó also resets the album list to every album.
        waitFor { albumList() == allAlbums && trackList().size == 14 }
        tap("Bezárás"); assertEquals("Összes előadó", choice())
        openDialog(); pick("Liked")
        waitFor { trackList() == liked }
        assertEquals("Liked", choice())
    }

    @Test
    fun stylePickerFiltersArtistsAndLoadsTheStylesTracks() {
        launch(); see("Night Drive"); openDialog()
        tap("Stílusok"); see("Elektronikus")
        pick("Jazz")
        see("Stílus: Jazz ✕")
        val s = dialogTexts()
        assertTrue(s.containsAll(listOf("Marta Vega", "Szél Trió")))
        // The Jazz filter keeps Marta Vega and Szél Trió and drops the other two artists.
        assertFalse(s.contains("The Night Owls") || s.contains("Neon Harbor"))
        tap("▶ Jazz: összes dal keverve")
        // The list is sorted before comparing because the order of this shuffled load is not
        // fixed.
        waitFor { trackList().sorted() == listOf("Blue Rooms", "Cold Coffee", "Csendes part", "Hajnali út", "Slow Dance", "Tavaszi szél") }
        // The choice label drops the ✕ that the filter row shows.
        assertEquals("Stílus: Jazz", choice())
        // Tapping the filter row clears it: the dropped artists return and no Jazz text remains.
        openDialog(); tap("Stílus: Jazz ✕")
        waitFor { "Neon Harbor" in dialogTexts() }
        assertFalse(dialogTexts().any { "Jazz" in it })
    }

    @Test
    fun choosingAnArtistLoadsItsAlbumsAndTracksAndALateReplyIsDropped() {
        launch(); see("Night Drive"); openDialog()
        pick("Marta Vega")
        waitFor { albumList() == listOf("Blue Rooms") && trackList() == listOf("Blue Rooms", "Slow Dance", "Cold Coffee") }
        assertEquals("Marta Vega", choice())
        assertTrue("\uD83D\uDCFA" in screen())
        // Szél Trió's albums come late: by then Favorite is chosen, and the reply must not replace its lists.
        server.hold = Regex("GET /api/artists/3/albums")
        openDialog(); pick("Szél Trió")
        openDialog(); pick("Favorite")
        waitFor { trackList() == listOf("Neon Rain", "Blue Rooms") && albumList() == allAlbums }
        server.release()
        // the tracks are asked for after the albums' reply is handled
        waitFor("the late reply handled") { "GET artists/3/tracks" in server.calls }
        // Both lists and the label must still be Favorite's: the stale artist reply was dropped.
        assertEquals(allAlbums, albumList())
        assertEquals(listOf("Neon Rain", "Blue Rooms"), trackList())
        assertEquals("Favorite", choice())
    }
}
