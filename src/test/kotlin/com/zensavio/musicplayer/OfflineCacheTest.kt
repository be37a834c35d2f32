package com.zensavio.musicplayer

import android.media.MediaPlayer
import com.zensavio.musicplayer.cache.TrackCache
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.net.HttpURLConnection
import java.net.URL

/** Job 12 from the app's start: the cache button caches the liked, favourite and starred-album tracks, playback uses the files and preloads the queue. */
class OfflineCacheTest : AppTest() {
    private fun rate(id: Int, preference: String) = (URL("${server.apiUrl}tracks/$id/preference").openConnection() as HttpURLConnection).run {
        requestMethod = "POST"; doOutput = true; setRequestProperty("Content-Type", "application/json")
        outputStream.use { it.write("""{"preference":"$preference"}""".toByteArray()) }
        assertEquals(200, responseCode); disconnect()
    }

    @Test
    fun cacheButtonStoresLikedTracksAndPlaybackUsesTheFileAndPreloadsTheQueue() {
        val players = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { mp, _ -> players += mp }
        launch()
        waitForText("Paper Moon")
        // Meanwhile another device un-likes two tracks of the shown list: only the queue's preload can cache them now.
        listOf(121, 311).forEach { rate(it, "none") }
        val cache = TrackCache(activity)
        click("Cache")
        // liked 111, 112, 412; favourite 112, 211; the starred albums' 111-113 and 411-413: cached and pinned
        val kept = listOf(111, 112, 113, 211, 411, 412, 413)
        waitFor("liked, favourite and starred-album tracks cached") { kept.all(cache::isCached) }
        assertTrue(kept.all(cache::isPinned))
        assertArrayEquals(URL("${server.apiUrl}stream/112.wav").readBytes(), cache.fileFor(112).readBytes())
        assertTrue(!cache.isCached(121) && !cache.isCached(311))

        click("Neon Rain")
        waitFor("playing") { "Pause" in texts() }
        assertEquals(DataSource.toDataSource(cache.fileFor(112).absolutePath), shadowOf(players.single()).dataSource)
        waitFor("the next tracks of the queue preloaded") { cache.isCached(121) && cache.isCached(311) }
        assertTrue(!cache.isPinned(121) && !cache.isPinned(311))
    }
}
