// Stand-in for the Média Center server, for the start and the tests: the HTTP server answering the app's api/ calls from the library state.
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.pow

internal class HttpError(val status: Int, message: String) : Exception(message)

internal class Req(val method: String, val path: String, val q: Map<String, String>, val body: JsonObject?, val p: List<String>, val auth: String?) {
    fun int(i: Int) = p[i].substringBefore('.').toIntOrNull() ?: throw HttpError(404, "Nincs ilyen azonosító: ${p[i]}")
    fun str(k: String) = body?.get(k)?.takeIf { it.isJsonPrimitive }?.asString
    fun bool(k: String) = body?.get(k)?.takeIf { it.isJsonPrimitive }?.asBoolean
    fun flag(k: String) = q[k]?.let { it == "true" || it == "1" }
}

internal class Reply(val status: Int, val json: Any?, val bytes: ByteArray? = null, val type: String = "application/json; charset=utf-8")

/** A download job: moves queued → running → done, one step per poll of the job list. */
internal class Job(val id: String, val item: String, val src: CatalogD, val title: String?, val artist: String?) {
    var status = "queued"
    var message: String? = "Várakozik"
    var doneTracks = 0
    val active get() = status == "queued" || status == "running"
}

class StubServer(private var port: Int = 0) {
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    private lateinit var lib: Library
    private val audio = HashMap<Int, ByteArray>()
    private val hiddenVideos = HashSet<String>()
    private val tokens = HashSet<String>()
    private val jobs = mutableListOf<Job>()
    /** Track id → (status, the lyrics it translates). */
    private val translations = HashMap<Int, Pair<String, String>>()
    /** The scrobbles received, in order: artist, track, album, timestamp. */
    val scrobbles = mutableListOf<Map<String, Any?>>()
    /** The calls answered, in order ("GET artists/2/albums"); for the tests. */
    val calls: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    /** Calls whose "METHOD /api/path" matches wait until [release]: a slow server, for the late-reply tests. */
    @Volatile var hold: Regex? = null
    private var gate = java.util.concurrent.CountDownLatch(1)
    fun release() { hold = null; gate.countDown() }

    val baseUrl: String get() = "http://127.0.0.1:${server?.address?.port ?: port}/api/"
    val apiUrl: String get() = baseUrl
    val lyricsUrl: String get() = baseUrl
    val pairingCode: String get() = lib.d.pairingCode

    init { reset() }

    fun start(): StubServer {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        pool = Executors.newCachedThreadPool { Thread(it, "stub-server").apply { isDaemon = true } }
        s.executor = pool
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        port = s.address.port // a restart after stop() keeps the same address
        return this
    }

    fun stop() {
        server?.stop(0); pool?.shutdownNow()
        server = null
    }

    /** Back to the library as shipped: flags, stars, playlists, lyrics, videos, pairings and jobs. */
    @Synchronized
    fun reset() {
        val text = StubServer::class.java.getResourceAsStream("/stubs/library.json")!!.use { it.readBytes().toString(Charsets.UTF_8) }
        lib = Library(gson.fromJson(text, LibData::class.java)) { baseUrl }
        audio.clear(); hiddenVideos.clear(); tokens.clear(); jobs.clear(); translations.clear(); scrobbles.clear()
        release(); gate = java.util.concurrent.CountDownLatch(1); calls.clear()
        lib.entries().forEach { makeAudio(it.track) }
    }

    /** Sets the app's base-URL settings (musicplayer.api.url / musicplayer.lyrics.url) to this server. */
    fun exportUrls(): StubServer {
        System.setProperty("musicplayer.api.url", apiUrl); System.setProperty("musicplayer.lyrics.url", lyricsUrl)
        return this
    }

    private fun makeAudio(t: TrackD) {
        audio[t.id] = Media.wav(220.0 * 2.0.pow((t.id % 24) / 12.0), t.sec)
    }

    private fun handle(ex: HttpExchange) {
        if (hold?.matches("${ex.requestMethod} ${ex.requestURI.rawPath}") == true) gate.await(30, java.util.concurrent.TimeUnit.SECONDS)
        val reply = try {
            synchronized(this) { route(ex) }
        } catch (e: HttpError) {
            Reply(e.status, mapOf("message" to e.message))
        } catch (e: Exception) {
            Reply(400, mapOf("message" to "Hibás kérés: ${e.message}"))
        }
        ex.use {
            var bytes = reply.bytes ?: gson.toJson(reply.json).toByteArray()
            var status = reply.status
            val range = Regex("bytes=(\\d+)-(\\d*)").find(ex.requestHeaders.getFirst("Range") ?: "")
            if (reply.bytes != null && status == 200) {
                ex.responseHeaders.add("Accept-Ranges", "bytes")
                if (range != null) {
                    val from = range.groupValues[1].toInt().coerceAtMost(bytes.size)
                    val to = (range.groupValues[2].toIntOrNull() ?: (bytes.size - 1)).coerceAtMost(bytes.size - 1)
                    ex.responseHeaders.add("Content-Range", "bytes $from-$to/${bytes.size}")
                    bytes = bytes.copyOfRange(from, maxOf(from, to + 1)); status = 206
                }
            }
            ex.responseHeaders.add("Content-Type", reply.type)
            if (ex.requestMethod == "HEAD") { ex.sendResponseHeaders(status, -1); return }
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.write(bytes)
        }
    }

    private fun route(ex: HttpExchange): Reply {
        val raw = ex.requestURI.rawPath
        if (!raw.startsWith("/api/")) throw HttpError(404, "Nincs ilyen végpont: $raw")
        val path = raw.removePrefix("/api/").trimEnd('/')
        val q = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }
            .associate { dec(it.substringBefore('=')) to dec(it.substringAfter('=', "")) }
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.isBlank()) null else JsonParser.parseString(text).takeIf { it.isJsonObject }?.asJsonObject
        val method = if (ex.requestMethod == "HEAD") "GET" else ex.requestMethod
        val auth = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        for ((pattern, action) in routes) {
            val m = pattern.matchEntire("$method $path") ?: continue
            val r = Req(method, path, q, body, m.groupValues.drop(1).map { dec(it) }, auth)
            if (path.startsWith("download/") && r.auth !in tokens) throw HttpError(401, "Unauthenticated.")
            return action(r).also { calls += "$method $path" }
        }
        throw HttpError(404, "Nincs ilyen végpont: $method $path")
    }

    private fun dec(s: String) = URLDecoder.decode(s, Charsets.UTF_8)
    private fun enc(s: String) = URLEncoder.encode(s, Charsets.UTF_8)
    private fun ok(json: Any?) = Reply(200, json)

    private fun track(id: Int) = lib.entry(id) ?: throw HttpError(404, "Nincs ilyen dal: $id")
    private fun artist(id: Int) = lib.artist(id) ?: throw HttpError(404, "Nincs ilyen előadó: $id")
    private fun album(id: Int) = lib.albumWithArtist(id) ?: throw HttpError(404, "Nincs ilyen album: $id")
    private fun playlist(id: Int) = lib.d.playlists.firstOrNull { it.id == id } ?: throw HttpError(404, "Nincs ilyen lejátszási lista: $id")
    private fun tracks(list: List<Entry>) = list.map { lib.trackJson(it) }

    /** Laravel-style page of [items]: data plus the paging fields, per_page 50 unless asked. */
    private fun page(r: Req, items: List<Any>): Map<String, Any?> {
        val per = r.q["per_page"]?.toIntOrNull()?.coerceIn(1, 1000) ?: 50
        val last = maxOf(1, (items.size + per - 1) / per)
        // Laravel's paginator keeps a page number past the last page as requested and returns
        // empty data for it, whereas this stub clamps it to the last page: page=9 with 2 pages
        // answers with page 2's items and current_page 2.
        val page = (r.q["page"]?.toIntOrNull() ?: 1).coerceIn(1, last)
        fun url(n: Int) = "$baseUrl${r.path}?" + (r.q + mapOf("page" to "$n", "per_page" to "$per")).entries
            .joinToString("&") { "${enc(it.key)}=${enc(it.value)}" }
        // Laravel's paginated JSON also includes first_page_url, last_page_url, from, to, path and
        // links, but this stub returns only data, current_page, last_page, per_page, total and the
        // next and previous page URLs.
        return mapOf(
            "data" to items.drop((page - 1) * per).take(per), "current_page" to page, "last_page" to last, "per_page" to per,
            "total" to items.size, "next_page_url" to (if (page < last) url(page + 1) else null),
            "prev_page_url" to (if (page > 1) url(page - 1) else null),
        )
    }

    private fun trackIds(r: Req): List<Int> {
        val ids = r.body?.getAsJsonArray("track_ids")?.map { it.asInt } ?: throw HttpError(422, "A track_ids mező kötelező.")
        ids.firstOrNull { lib.entry(it) == null }?.let { throw HttpError(422, "Ismeretlen dal: $it") }
        return ids
    }

    private fun lyricsOf(id: Int) = lib.d.lyrics[id.toString()]

    private fun translation(id: Int): Map<String, Any?> {
        val (status, text) = translations[id] ?: return mapOf("status" to "none")
        val shown = if (status == "done" && lyricsOf(id) != text) "stale" else status
        return mapOf("status" to shown, "lines" to if (status == "done") lib.translate(text) else null)
    }

    private fun catalogFor(id: String) = lib.d.catalog.firstOrNull { it.kind != "artist" && id.contains(it.match) }
    private fun downloadAlbum(c: CatalogD) = mapOf("title" to c.title, "artist" to c.artist, "thumb" to "${baseUrl}covers/${c.match.hashCode()}.png")

    private fun jobJson(j: Job) = mapOf(
        "id" to j.id, "title" to j.title, "artist" to j.artist, "status" to j.status, "message" to j.message,
        "tracks" to j.src.tracks.mapIndexed { i, t ->
            mapOf("title" to t, "status" to when {
                i < j.doneTracks -> "done"
                j.status == "running" && i == j.doneTracks -> "running"
                j.active -> "pending"
                else -> j.status
            })
        },
    )

    /** One poll's worth of progress: queued starts, running finishes a track, the last one adds the album. */
    private fun advance(j: Job) {
        when {
            j.status == "queued" -> { j.status = "running"; j.message = "Letöltés indul" }
            j.status == "running" && j.doneTracks < j.src.tracks.size -> {
                j.doneTracks++
                j.message = "${j.src.tracks[j.doneTracks - 1]} kész"
                if (j.doneTracks == j.src.tracks.size) { addAlbum(j.src); j.status = "done"; j.message = null }
            }
        }
    }

    /** A finished download: the album (and its artist, if new) joins the library with fresh ids and audio. */
    private fun addAlbum(c: CatalogD) {
        val artists = lib.d.artists
        val a = artists.firstOrNull { it.name.equals(c.artist, ignoreCase = true) }
            ?: ArtistD((artists.maxOfOrNull { it.id } ?: 0) + 1, c.artist).also { artists += it }
        var nextTrack = lib.entries().maxOf { it.track.id }
        val al = AlbumD(artists.flatMap { it.albums }.maxOf { it.id } + 1, c.title, c.year, c.styles)
        c.tracks.forEachIndexed { i, t -> al.tracks += TrackD(++nextTrack, t, 2 + i % 2).also { makeAudio(it) } }
        a.albums += al
    }

    private val routes: List<Pair<Regex, (Req) -> Reply>> = listOf<Pair<String, (Req) -> Reply>>(
        "GET albums" to { r ->
            val list = lib.d.artists.filter { a -> r.q["artist"]?.let { lib.matchesArtist(a, it) } ?: true }
                .flatMap { a -> a.albums.filter { r.flag("starred") != true || it.starred }.map { lib.albumJson(a, it) } }
            ok(page(r, list))
        },
        "GET albums/starred/tracks" to { r -> ok(tracks(lib.entries().filter { it.album.starred }.take(r.q["limit"]?.toIntOrNull() ?: 200))) },
        "POST albums/{}/star" to { r ->
            val (a, al) = album(r.int(0))
            al.starred = !al.starred
            ok(mapOf("data" to lib.albumJson(a, al)))
        },
        "GET albums/{}/tracks" to { r -> val id = album(r.int(0)).second.id; ok(tracks(lib.entries().filter { it.album.id == id })) },
        "GET artists" to { _ -> ok(lib.d.artists.sortedBy { it.name }.map { lib.artistJson(it) }) },
        "GET artists/{}/albums" to { r -> val a = artist(r.int(0)); ok(page(r, a.albums.sortedBy { it.year }.map { lib.albumJson(a, it) })) },
        "GET artists/{}/tracks" to { r ->
            val a = artist(r.int(0))
            ok(tracks(lib.entries().filter { it.artist == a }.sortedWith(compareBy({ it.album.year }, { it.number }))))
        },
        "GET artists/{}/videos" to { r ->
            val a = artist(r.int(0))
            ok(mapOf(
                "videos" to a.videos.filter { it.id !in hiddenVideos }
                    .map { mapOf("video_id" to it.id, "title" to it.title, "thumbnail" to "${baseUrl}covers/${it.id}.png") },
                "hidden" to a.videos.count { it.id in hiddenVideos },
            ))
        },
        "POST artists/{}/videos/{}/hide" to { r ->
            val a = artist(r.int(0))
            val v = a.videos.firstOrNull { it.id == r.p[1] } ?: throw HttpError(404, "Nincs ilyen videó: ${r.p[1]}")
            hiddenVideos += v.id
            ok(mapOf("hidden" to a.videos.count { it.id in hiddenVideos }))
        },
        "DELETE artists/{}/videos/hidden" to { r ->
            val ids = artist(r.int(0)).videos.map { it.id }
            ok(mapOf("restored" to ids.count { hiddenVideos.remove(it) }))
        },
        "GET styles" to { _ -> ok(mapOf("styles" to lib.d.styles.map { lib.styleJson(it) })) },
        "GET styles/{}/tracks" to { r ->
            val slug = lib.d.styles.firstOrNull { it.slug == r.p[0] }?.slug ?: throw HttpError(404, "Nincs ilyen stílus: ${r.p[0]}")
            ok(tracks(lib.entries().filter { slug in it.album.styles }.take(r.q["limit"]?.toIntOrNull() ?: 500)))
        },
        "GET search" to { r -> ok(lib.search(r.q["q"] ?: "")) },
        "GET tracks" to { r ->
            val list = lib.entries().filter { e ->
                (r.q["artist"]?.let { lib.matchesArtist(e.artist, it) } ?: true) &&
                    (r.q["album"]?.let { it == e.album.id.toString() || it.equals(e.album.title, ignoreCase = true) } ?: true) &&
                    (r.flag("favorites") != true || e.track.favorite) && (r.flag("liked") != true || e.track.liked)
            }
            ok(page(r, tracks(list)))
        },
        "GET tracks/favorite" to { r -> ok(page(r, tracks(lib.entries().filter { it.track.favorite }))) },
        "GET tracks/liked" to { r -> ok(page(r, tracks(lib.entries().filter { it.track.liked }))) },
        "GET tracks/fucked" to { r -> ok(page(r, tracks(lib.entries().filter { it.track.fucked }))) },
        "POST tracks/{}/preference" to { r ->
            val t = track(r.int(0)).track
            when (r.str("preference")) {
                null -> Unit
                "like" -> { t.liked = true; t.disliked = false }
                "dislike" -> { t.disliked = true; t.liked = false }
                "none" -> { t.liked = false; t.disliked = false }
                "favorite" -> t.favorite = true
                "unfavorite" -> t.favorite = false
                "fucked" -> t.fucked = true
                "unfucked" -> t.fucked = false
                else -> throw HttpError(422, "Ismeretlen preferencia: ${r.str("preference")}")
            }
            r.bool("is_favorite")?.let { t.favorite = it }
            r.bool("is_fucked")?.let { t.fucked = it }
            ok(mapOf("data" to lib.flagsJson(t)))
        },
        "GET playlists" to { _ -> ok(lib.d.playlists.map { lib.playlistJson(it, false) }) },
        "GET playlists/{}" to { r -> ok(lib.playlistJson(playlist(r.int(0)), true)) },
        "POST playlists" to { r ->
            val name = r.str("name")?.trim().takeUnless { it.isNullOrEmpty() } ?: throw HttpError(422, "A név kötelező.")
            val p = PlaylistD((lib.d.playlists.maxOfOrNull { it.id } ?: 0) + 1, name, null, trackIds(r))
            lib.d.playlists += p
            Reply(201, lib.playlistJson(p, true))
        },
        "PUT playlists/{}" to { r ->
            val p = playlist(r.int(0))
            p.tracks = trackIds(r)
            r.str("name")?.trim()?.takeIf { it.isNotEmpty() }?.let { p.name = it }
            ok(lib.playlistJson(p, true))
        },
        "DELETE playlists/{}" to { r -> val p = playlist(r.int(0)); lib.d.playlists.remove(p); ok(mapOf("deleted" to p.id)) },
        "GET lyrics/search" to { r ->
            val id = r.q["track_id"]?.toIntOrNull() ?: throw HttpError(422, "A track_id kötelező.")
            val text = lyricsOf(id)
            ok(if (text == null) {
                mapOf("lyrics" to null, "instrumental" to false,
                    "searchUrl" to "https://www.google.com/search?q=" + enc("${r.q["artist"] ?: ""} ${r.q["title"] ?: ""} lyrics".trim()))
            } else {
                val plain = text.lines().joinToString("\n") { it.replace(Library.LRC_STAMP, "").trim() }
                mapOf("lyrics" to plain, "syncedLyrics" to text.takeIf { Library.LRC_STAMP.containsMatchIn(it) },
                    "instrumental" to false, "source" to "Média Center")
            })
        },
        "POST tracks/{}/lyrics" to { r ->
            val id = track(r.int(0)).track.id
            val text = r.str("lyrics")?.takeIf { it.isNotBlank() }
            // A refused text is answered in the body (success false, error), as the app's SaveLyricsResponse reads it.
            if (text == null) ok(mapOf("success" to false, "error" to "Üres dalszöveg."))
            else { lib.d.lyrics[id.toString()] = text; ok(mapOf("success" to true, "message" to "Dalszöveg mentve.")) }
        },
        "POST tracks/{}/lyrics/translation" to { r ->
            val id = track(r.int(0)).track.id
            val text = lyricsOf(id) ?: throw HttpError(404, "Ehhez a dalhoz nincs dalszöveg.")
            translations[id] = "pending" to text
            ok(translation(id))
        },
        "GET tracks/{}/lyrics/translation" to { r ->
            val id = track(r.int(0)).track.id
            // A requested translation is ready by the next poll.
            translations[id]?.takeIf { it.first == "pending" }?.let { translations[id] = "done" to it.second }
            ok(translation(id))
        },
        "POST auth/pair" to { r ->
            if (r.str("code")?.trim() != lib.d.pairingCode) throw HttpError(422, "Hibás vagy lejárt párosító kód.")
            val token = UUID.randomUUID().toString()
            tokens += token
            ok(mapOf("token" to token, "label" to lib.d.deviceLabel, "expires_at" to Instant.now().plus(365, ChronoUnit.DAYS).toString()))
        },
        "GET download/resolve" to { r ->
            val url = r.q["url"] ?: ""
            val c = lib.d.catalog.firstOrNull { url.contains(it.match) } ?: throw HttpError(422, "Ismeretlen link: $url")
            ok(mapOf("kind" to c.kind, "id" to if (c.kind == "bandcamp_album") url else c.match))
        },
        "GET download/album/{}" to { r -> ok(downloadAlbum(catalogFor(r.p[0])?.takeIf { it.kind != "bandcamp_album" } ?: throw HttpError(404, "Nincs ilyen album."))) },
        "GET download/bandcamp/album" to { r ->
            ok(downloadAlbum(catalogFor(r.q["url"] ?: "")?.takeIf { it.kind == "bandcamp_album" } ?: throw HttpError(404, "Nincs ilyen Bandcamp album.")))
        },
        "POST download/queue" to { r ->
            val queued = mutableListOf<String>()
            val skipped = mutableListOf<Map<String, String?>>()
            for (item in r.body?.getAsJsonArray("items")?.map { it.asJsonObject } ?: emptyList()) {
                val id = item.get("id")?.asString ?: ""
                val c = catalogFor(id)
                val running = jobs.firstOrNull { it.item == id && it.active }
                val owned = c != null && lib.d.artists.any { a -> a.name.equals(c.artist, true) && a.albums.any { it.title.equals(c.title, true) } }
                val reason = when {
                    c == null -> "Ismeretlen album."
                    running != null -> "Már sorban van."
                    owned -> "Már megvan a könyvtárban."
                    else -> null
                }
                if (reason != null || c == null) { skipped += mapOf("id" to id, "reason" to reason, "job" to running?.id); continue }
                fun field(k: String) = item.get(k)?.takeIf { !it.isJsonNull }?.asString
                val job = Job("job-${jobs.size + 1}", id, c, field("title") ?: c.title, field("artist") ?: c.artist)
                jobs += job
                queued += job.id
            }
            ok(mapOf("queued" to queued, "skipped" to skipped))
        },
        "GET download/jobs" to { _ -> jobs.forEach { advance(it) }; ok(mapOf("jobs" to jobs.reversed().map { jobJson(it) })) },
        "POST download/jobs/{}/cancel" to { r ->
            val j = jobs.firstOrNull { it.id == r.p[0] } ?: throw HttpError(404, "Nincs ilyen feladat.")
            if (!j.active) throw HttpError(409, "A feladat már lezárult.")
            j.status = "cancelled"; j.message = null
            ok(mapOf("id" to j.id, "status" to j.status))
        },
        "POST voice/command" to { r -> ok(lib.voice(r.str("text") ?: "")) },
        "POST lastfm/scrobble" to { r ->
            val artist = r.str("artist"); val title = r.str("track")
            if (artist.isNullOrBlank() || title.isNullOrBlank()) throw HttpError(422, "Az előadó és a cím kötelező.")
            scrobbles += mapOf("artist" to artist, "track" to title, "album" to r.str("album"), "timestamp" to r.body?.get("timestamp")?.asLong)
            ok(mapOf("scrobbled" to true))
        },
        "GET stream/{}" to { r -> Reply(200, null, audio[r.int(0)] ?: throw HttpError(404, "Nincs ilyen hangfájl."), "audio/wav") },
        "GET covers/{}" to { r -> Reply(200, null, Media.png(r.p[0].substringBefore('.').hashCode() * 2654435761L.toInt()), "image/png") },
    ).map { (k, v) -> Regex("^" + k.replace("{}", "([^/]+)") + "$") to v }
}

/** Runs the stub server on the port given as the first argument (default 8765) until killed. */
fun main(args: Array<String>) {
    val server = StubServer(args.firstOrNull()?.toIntOrNull() ?: 8765).start()
    println("Stub Média Center server running")
    println("  musicplayer.api.url    = ${server.apiUrl}")
    println("  musicplayer.lyrics.url = ${server.lyricsUrl}")
    println("  pairing code           = ${server.pairingCode}")
    Thread.currentThread().join()
}
