/*
 * Exercises TrackCache against an HttpServer on a free local port. The handler and the tests share
 * a request counter, a peak-concurrency gauge for /slow/ paths, and a fair semaphore that starts
 * with no permits. This lets each test hold downloads open and release them one step at a time.
 * Tests cover the concurrent-download cap, turning downloads off, refetching stale versions,
 * joining an in-flight download, empty or failed bodies, and size-cap eviction.
 */
package com.zensavio.musicplayer

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import com.zensavio.musicplayer.cache.TrackCache
import com.zensavio.musicplayer.model.Track
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.RandomAccessFile
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicInteger

/** TrackCache's rules, against a small in-process audio server on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class TrackCacheTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Downloads start enabled, so enqueue fetches until a test switches them off.
     */
    private val cache = TrackCache(context).apply { setDownloadsEnabled(true) }
    private val requests = AtomicInteger()
    /**
     * active and maxActive are updated only for /slow/ paths, so the peak counts concurrent slow
     * downloads alone.
     */
    private val active = AtomicInteger()
    private val maxActive = AtomicInteger()
    /**
     * Zero permits make every /slow/ handler, and the second half of every /half/ body, block
     * until the test releases; fairness serves waiters in arrival order.
     */
    private val gate = Semaphore(0, true)

    /** /a/ID?v=N: "audio ID vN"; /slow/ID: the same, once the test opens the gate; /half/ID: its first half at once,
     *  the rest once the gate opens; /empty: an empty body; else 404. */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Each exchange runs on its own pooled thread, so a handler blocked on the gate does not
        // hold up other requests.
        executor = Executors.newCachedThreadPool()
        createContext("/") { ex ->
            requests.incrementAndGet()
            val path = ex.requestURI.path
            if (path.startsWith("/slow/")) {
                // Records the peak: with three handlers waiting at once, maxActive becomes 3.
                maxActive.accumulateAndGet(active.incrementAndGet(), ::maxOf)
                gate.acquire()
                active.decrementAndGet()
            }
            // For /a/7?v=1 the body is "audio 7 v1"; with no query the version reads "vnull".
            val body = "audio ${path.substringAfterLast('/')} v${ex.requestURI.query?.substringAfter("v=")}".toByteArray()
            when {
                // A length of -1 sends the headers with no body, giving an empty 200.
                path == "/empty" -> ex.sendResponseHeaders(200, -1)
                path.startsWith("/a/") || path.startsWith("/slow/") -> { ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.write(body) }
                path.startsWith("/half/") -> ex.sendResponseHeaders(200, body.size.toLong()).also {
                    // For /half/10?v=1 the 11-byte body "audio 10 v1" is split: "audio" is sent
                    // and flushed, and the rest waits for a gate permit.
                    ex.responseBody.run { write(body, 0, 5); flush(); gate.acquire(); write(body, 5, body.size - 5) }
                }
                else -> ex.sendResponseHeaders(404, -1)
            }
            ex.close()
        }
        // Port 0 picks a free port, which track() reads back from server.address.
        start()
    }

    /**
     * Releasing 100 permits frees any handler still blocked, so stop(0) can finish.
     */
    @After
    fun stopServer() { gate.release(100); server.stop(0) }

    /**
     * The version goes both into the Track and into the URL query, so the downloaded text shows
     * which version was fetched.
     */
    private fun track(id: Int, path: String = "a/$id", version: Long? = 1) =
        Track(id, "t$id", audioVersion = version, streamUrl = "http://127.0.0.1:${server.address.port}/$path?v=$version")

    /**
     * Polls every 10 ms and fails with "timeout" after 10 seconds.
     */
    private fun waitUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) { check(System.currentTimeMillis() < end) { "timeout" }; Thread.sleep(10) }
    }

    @Test
    fun atMostThreeDownloadsAtOnceAndTurningOffDropsTheWaitingOnes() {
        val tracks = (1..5).map { track(it, "slow/$it") }
        cache.enqueueAll(tracks)
        cache.enqueueAll(tracks)          // already queued: not again
        // Three slow handlers are now blocked; maxActive later shows that no fourth one started.
        waitUntil { active.get() >= 3 }
        cache.setDownloadsEnabled(false)
        // Five permits are more than the three blocked handlers need, so every started download
        // can finish.
        gate.release(5)
        waitUntil { cache.inFlightCount() == 0 }
        assertEquals(3, maxActive.get())
        // Three requests means the two queued tracks were dropped when downloads were turned off,
        // never merely delayed.
        assertEquals(3, requests.get())
        assertEquals(3, tracks.count { cache.isCached(it.id) })
        cache.enqueue(track(6))           // off: nothing is fetched
        assertEquals(0, cache.inFlightCount())
        assertEquals(3, requests.get())
    }

    @Test
    fun aStaleAudioVersionIsFetchedAgain() = runBlocking {
        // The first download is request 1.
        val path = cache.ensureCached(track(7))!!
        assertEquals("audio 7 v1", java.io.File(path).readText())
        assertFalse(cache.isStale(track(7)))
        // A cached, current file starts no download.
        cache.enqueue(track(7))           // fresh: only touched
        assertEquals(0, cache.inFlightCount())
        val newer = track(7, version = 2)
        assertTrue(cache.isStale(newer))
        // a stale file isn't played while online (the stream is), but is offline
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        // Capabilities with INTERNET make the cache count as online, so the stale file is refused
        // in favour of streaming.
        val online = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
        assertNull(cache.localPathFor(newer))
        // Capabilities without INTERNET count as offline, so the stale file is returned.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        assertEquals(path, cache.localPathFor(newer))
        // The newer version is fetched into the same path; this is request 2.
        assertEquals(path, cache.ensureCached(newer))
        assertEquals("audio 7 v2", java.io.File(path).readText())
        assertFalse(cache.isStale(newer))
        assertEquals(2, requests.get())
    }

    @Test
    fun playbackWaitsForTheBackgroundDownloadOfTheSameTrack() {
        val t = track(10, "half/10")
        cache.enqueue(t)
        waitUntil { requests.get() == 1 }
        var path: String? = null
        // Playback asks for the same track while the background download is halfway through.
        val playback = Thread { path = runBlocking { cache.ensureCached(t) } }.apply { start() }
        Thread.sleep(300)
        // After 300 ms, playback is waiting; this permit lets the background body finish.
        gate.release()                    // the background download ends first
        Thread.sleep(300)
        // A second permit would let a second /half/ request complete, so the request count below,
        // rather than a hang, shows that playback made no request of its own.
        gate.release()
        playback.join(10_000)
        assertEquals("audio 10 v1", java.io.File(path!!).readText())
        assertEquals(1, requests.get())
    }

    @Test
    fun anEmptyOrFailedDownloadIsNotCached() = runBlocking {
        // An empty body is treated as a failed download.
        assertNull(cache.ensureCached(track(8, "empty")))
        // A 404 also gives null.
        assertNull(cache.ensureCached(track(9, "missing")))
        assertFalse(cache.isCached(8) || cache.isCached(9))
        // No partial file is left in the cache directory.
        assertEquals(emptyList<String>(), cache.fileFor(8).parentFile!!.list()!!.toList())
    }

    @Test
    fun overTheCapTheLeastRecentlyUsedUnpinnedFilesGo() = runBlocking {
        // Sparse files stand in for 9 GiB of cached audio (the cap is 8 GiB).
        val now = System.currentTimeMillis()
        // Sizes are 5, 2 and 2 GiB; 5 shl 30 is 5,368,709,120 bytes.
        for ((id, gib) in listOf(1 to 5L, 2 to 2L, 3 to 2L)) RandomAccessFile(cache.fileFor(id), "rw").use { it.setLength(gib shl 30) }
        cache.enqueue(Track(1, "pinned"), pin = true)   // already cached: pinned and touched only
        // The ages are set after the pin, so the touch in enqueue cannot change them: track 1 is
        // oldest, then 2, then 3.
        listOf(1 to 30_000, 2 to 20_000, 3 to 10_000).forEach { (id, age) -> cache.fileFor(id).setLastModified(now - age) }
        // Adding track 4 triggers eviction. Track 1 is pinned and kept. Track 2 is the oldest
        // unpinned file and goes, leaving about 7 GiB, which is under the cap, so track 3 stays.
        cache.ensureCached(track(4))
        assertTrue(cache.isPinned(1))
        assertEquals(listOf(true, false, true, true), (1..4).map { cache.fileFor(it).exists() })
    }
}
