package com.zensavio.musicplayer.cache

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import com.zensavio.musicplayer.model.Track
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

/**
 * Helyi zene gyorsítótár (offline lejátszás).
 *
 * - Letöltés rate-limited: max 3 letöltés fut egyszerre.
 * - LRU eviction: ha a cache mérete meghaladja a [maxAutoCacheBytes] keretet,
 *   a legrégebben használt nem-kitűzött fájlokat törli. A "Kitűzve" listán
 *   szereplő számok soha nem kerülnek eviction-re.
 * - Az `offline_downloads` flag kikapcsolja a háttér-letöltéseket.
 */
class TrackCache(context: Context) {

    private val appContext = context.applicationContext

    /**
     * getExternalFilesDir returns null when external storage is unavailable. The cache then uses
     * internal storage.
     */
    private val dir: File = (appContext.getExternalFilesDir("track_cache")
        ?: File(appContext.filesDir, "track_cache")).apply { mkdirs() }

    private val prefs: SharedPreferences =
        appContext.getSharedPreferences("track_cache", Context.MODE_PRIVATE)

    private val appPrefs: SharedPreferences =
        appContext.getSharedPreferences("zensavio", Context.MODE_PRIVATE)

    /**
     * 8 × 1024 × 1024 × 1024 = 8,589,934,592 bytes (8 GiB).
     */
    private val maxAutoCacheBytes: Long = 8L * 1024 * 1024 * 1024

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val downloadSemaphore = Semaphore(3)

    // Folyamatban lévő letöltések (duplikáció-szűrő).
    private val inFlight: MutableSet<Int> = Collections.synchronizedSet(mutableSetOf())

    // One download of a track at a time: the background one and ensureCached share its ".part" file.
    private val trackLocks = ConcurrentHashMap<Int, Mutex>()

    // ── Flag-ek ────────────────────────────────────────────────────────────────

    fun isDownloadsEnabled(): Boolean = appPrefs.getBoolean(KEY_DOWNLOADS_ENABLED, false)

    fun setDownloadsEnabled(enabled: Boolean) {
        appPrefs.edit().putBoolean(KEY_DOWNLOADS_ENABLED, enabled).apply()
    }

    // ── Lekérdezés ─────────────────────────────────────────────────────────────

    fun fileFor(trackId: Int): File = File(dir, "$trackId.mp3")

    fun isCached(trackId: Int): Boolean {
        val f = fileFor(trackId)
        return f.exists() && f.length() > 0
    }

    fun localPathIfCached(trackId: Int): String? =
        if (isCached(trackId)) fileFor(trackId).absolutePath else null

    /**
     * Az utoljára letöltött audioVersion a fájlhoz. null: nincs tárolt verzió.
     */
    @Synchronized
    private fun savedVersion(trackId: Int): Long? {
        val v = prefs.getLong(KEY_VERSION_PREFIX + trackId, NO_VERSION)
        return if (v == NO_VERSION) null else v
    }

    @Synchronized
    private fun saveVersion(trackId: Int, version: Long?) {
        val ed = prefs.edit()
        if (version == null) ed.remove(KEY_VERSION_PREFIX + trackId)
        else ed.putLong(KEY_VERSION_PREFIX + trackId, version)
        ed.apply()
    }

    /**
     * Elavult-e a cachelt változat?
     *   - nincs cache          → false (nincs mit frissíteni)
     *   - tárolt != jelenlegi  → true (a hiányzó tárolt verzió is eltérésnek számít,
     *     ha a track-nek van verziója)
     */
    fun isStale(track: Track): Boolean {
        if (!isCached(track.id)) return false
        return savedVersion(track.id) != track.audioVersion
    }

    /**
     * Visszaadja a lejátszáshoz használandó helyi fájl útvonalát. Elavult cache-nél
     * online esetén null (a hívó stream-re ugrik). Offline módban az elavult cache
     * is visszaadódik.
     */
    fun localPathFor(track: Track): String? {
        val path = localPathIfCached(track.id) ?: return null
        if (isStale(track) && isOnline()) return null
        return path
    }

    private fun isOnline(): Boolean {
        return try {
            val cm = appContext.getSystemService(ConnectivityManager::class.java)
            val net = cm?.activeNetwork
            val caps = cm?.getNetworkCapabilities(net)
            caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        } catch (_: Exception) { true }
    }

    fun isDownloading(trackId: Int): Boolean = inFlight.contains(trackId)

    /** Aktuálisan letöltés alatt lévő fájlok száma. */
    fun inFlightCount(): Int = inFlight.size

    /** Összesítő statisztika egy teljes listára. */
    data class CacheStats(val total: Int, val cached: Int, val downloading: Int) {
        val pending: Int get() = (total - cached - downloading).coerceAtLeast(0)
    }

    fun statsFor(ids: Collection<Int>): CacheStats {
        var cached = 0; var downloading = 0
        // Duplicate ids are counted once.
        val set = ids.toHashSet()
        for (id in set) {
            when {
                // A stale file that is being downloaded again counts only as cached, so no id is
                // counted twice.
                isCached(id) -> cached++
                isDownloading(id) -> downloading++
            }
        }
        return CacheStats(set.size, cached, downloading)
    }

    /** A track-hez tartozó nyers URL (streamUrl preferált). */
    fun resolveUrl(track: Track): String? = track.streamUrl?.takeIf { it.isNotEmpty() }
        ?: track.url?.takeIf { it.isNotEmpty() }

    /**
     * Frissíti a fájl `lastModified` időbélyegét, így az LRU eviction
     * később törli.
     */
    fun touch(trackId: Int) {
        val f = fileFor(trackId)
        // A newer timestamp moves the file later in the eviction order used by enforceCap.
        if (f.exists()) f.setLastModified(System.currentTimeMillis())
    }

    // ── Pinned (Kitűzve) ──────────────────────────────────────────────────────

    @Synchronized
    fun isPinned(trackId: Int): Boolean =
        prefs.getStringSet(KEY_PINNED, emptySet())!!.contains(trackId.toString())

    @Synchronized
    private fun setPinned(trackId: Int) {
        // The set is copied because the one returned by getStringSet must not be modified in
        // place.
        val set = prefs.getStringSet(KEY_PINNED, emptySet())!!.toMutableSet()
        if (set.add(trackId.toString())) {
            prefs.edit().putStringSet(KEY_PINNED, set).apply()
        }
    }

    // ── Letöltés ──────────────────────────────────────────────────────────────

    /**
     * Háttér-letöltés ütemezése. Ha a downloads flag ki van kapcsolva, a hívás
     * no-op. Ha a fájl már cache-ben van és nem elavult, csak a `touch` fut le –
     * _így a hívó hívhatja bátran minden egyes tracköre, nincs duplikált letöltés_.
     */
    fun enqueue(track: Track, pin: Boolean = false) {
        if (!isDownloadsEnabled()) return
        // The pin is stored even when the file is already cached and the call returns early.
        if (pin) setPinned(track.id)
        if (isCached(track.id) && !isStale(track)) {
            touch(track.id)
            return
        }
        // add returns false when the id is already queued, so each id is scheduled once; the
        // finally block below frees it after success, failure or cancellation.
        if (!inFlight.add(track.id)) return  // már folyamatban
        scope.launch {
            try {
                downloadSemaphore.withPermit {
                    // Waiting for a permit can take long, so the flag is read again here to drop
                    // downloads queued before the user turned them off.
                    if (!isDownloadsEnabled()) return@withPermit  // user közben kikapcsolta
                    trackLocks.getOrPut(track.id) { Mutex() }.withLock { downloadBlocking(track) }
                }
            } finally {
                inFlight.remove(track.id)
            }
        }
    }

    fun enqueueAll(tracks: List<Track>, pin: Boolean = false) {
        tracks.forEach { enqueue(it, pin) }
    }

    /**
     * Suspending letöltés: ha a cache friss, azonnal visszaadja az útvonalat,
     * különben letölti a fájlt.
     * Visszaadja a helyi fájl útvonalát, vagy null ha a letöltés sikertelen volt.
     */
    suspend fun ensureCached(track: Track): String? {
        // A stale file is skipped and downloaded again. A missing file gives a null path and also
        // falls through to the download.
        if (!isStale(track)) localPathIfCached(track.id)?.let { return it }
        return withContext(Dispatchers.IO) {
            if (downloadSemaphore.withPermit { trackLocks.getOrPut(track.id) { Mutex() }.withLock { downloadBlocking(track) } }) localPathIfCached(track.id) else null
        }
    }

    private fun downloadBlocking(track: Track): Boolean {
        if (isCached(track.id) && !isStale(track)) return true
        val url = resolveUrl(track) ?: return false
        val out = fileFor(track.id)
        // The body is written to a ".part" file first. isCached only looks at ".mp3", so a broken
        // download never counts as cached.
        val tmp = File(dir, "${track.id}.mp3.part")
        var conn: HttpURLConnection? = null
        return try {
            conn = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 15_000
                readTimeout = 30_000
                instanceFollowRedirects = true
                requestMethod = "GET"
            }
            val code = conn.responseCode
            if (code !in 200..299) {
                Log.w(TAG, "Cache letöltés HTTP $code: $url")
                return false
            }
            FileOutputStream(tmp).use { fos ->
                conn.inputStream.use { ins -> ins.copyTo(fos, 64 * 1024) }
            }
            // An empty body counts as failure, because isCached treats a zero-length file as not
            // cached anyway.
            if (tmp.length() <= 0) {
                tmp.delete()
                false
            } else {
                if (out.exists()) out.delete()
                // If renaming fails, the file is copied instead and the temporary file is removed.
                if (!tmp.renameTo(out)) {
                    tmp.copyTo(out, overwrite = true); tmp.delete()
                }
                out.setLastModified(System.currentTimeMillis())
                // The version is saved only after the file is in place. A null audioVersion
                // removes the key, and null == null later reads as not stale.
                saveVersion(track.id, track.audioVersion)
                Log.d(TAG, "Cache kész: ${track.title} (${out.length()} b)")
                enforceCap()
                true
            }
        } catch (e: Exception) {
            Log.w(TAG, "Cache letöltés hiba (${track.title}): ${e.message}")
            tmp.delete()
            false
        } finally {
            conn?.disconnect()
        }
    }

    // ── Eviction (LRU, a pinned nem törlődik) ──────────────────────────────────

    @Synchronized
    private fun enforceCap() {
        // ".part" files count neither toward the total nor as eviction candidates.
        val files = dir.listFiles { f -> f.isFile && f.name.endsWith(".mp3") } ?: return
        var total = files.sumOf { it.length() }
        if (total <= maxAutoCacheBytes) return
        val candidates = files
            .mapNotNull { f ->
                val id = f.nameWithoutExtension.toIntOrNull() ?: return@mapNotNull null
                if (isPinned(id)) null else f
            }
            .sortedBy { it.lastModified() }
        for (f in candidates) {
            if (total <= maxAutoCacheBytes) break
            val size = f.length()
            if (f.delete()) {
                total -= size
                Log.d(TAG, "Cache evict: ${f.name}")
            }
        }
    }

    companion object {
        private const val TAG = "TrackCache"
        private const val KEY_DOWNLOADS_ENABLED = "offline_downloads"
        private const val KEY_PINNED = "pinned_ids"
        private const val KEY_VERSION_PREFIX = "ver_"
        /**
         * Used as the missing-value marker. A stored version equal to Long.MIN_VALUE would read
         * back as null.
         */
        private const val NO_VERSION = Long.MIN_VALUE
    }
}
