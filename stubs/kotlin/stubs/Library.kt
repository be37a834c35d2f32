// Stand-in for the Média Center server, for the start and the tests: the library state (read from library.json), its JSON shapes and the searches over it.
package stubs

import java.text.Normalizer

internal class StyleD(val slug: String = "", val name: String = "")
internal class VideoD(val id: String = "", val title: String = "")
internal class TrackD(
    val id: Int = 0, val title: String = "", val sec: Int = 2, var liked: Boolean = false, var disliked: Boolean = false,
    var favorite: Boolean = false, var fucked: Boolean = false, val version: Long = 1,
)
internal class AlbumD(
    val id: Int = 0, val title: String = "", val year: Int = 0, val styles: List<String> = emptyList(),
    var starred: Boolean = false, val tracks: MutableList<TrackD> = mutableListOf(),
)
internal class ArtistD(
    val id: Int = 0, val name: String = "", val videos: List<VideoD> = emptyList(), val albums: MutableList<AlbumD> = mutableListOf(),
)
internal class PlaylistD(val id: Int = 0, var name: String = "", var description: String? = null, var tracks: List<Int> = emptyList())
internal class CatalogD(
    val match: String = "", val kind: String = "", val artist: String = "", val title: String = "", val year: Int = 0,
    val styles: List<String> = emptyList(), val tracks: List<String> = emptyList(),
)
internal class LibData(
    val pairingCode: String = "", val deviceLabel: String = "", val styles: List<StyleD> = emptyList(),
    val artists: MutableList<ArtistD> = mutableListOf(), val playlists: MutableList<PlaylistD> = mutableListOf(),
    val lyrics: MutableMap<String, String> = mutableMapOf(), val dictionary: Map<String, String> = emptyMap(),
    val catalog: List<CatalogD> = emptyList(),
)

/** One track with its place in the library. */
internal class Entry(val artist: ArtistD, val album: AlbumD, val track: TrackD, val number: Int)

/** Lower case, accents and punctuation removed: "Hajnali út!" → ["hajnali", "ut"]. */
internal fun words(text: String): List<String> =
    Normalizer.normalize(text.lowercase(), Normalizer.Form.NFD).replace(Regex("\\p{M}"), "")
        .split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }

internal class Library(val d: LibData, private val baseOf: () -> String) {
    private val base get() = baseOf()
    fun entries(): List<Entry> =
        d.artists.flatMap { a -> a.albums.flatMap { al -> al.tracks.mapIndexed { i, t -> Entry(a, al, t, i + 1) } } }

    fun entry(id: Int) = entries().firstOrNull { it.track.id == id }
    fun artist(id: Int) = d.artists.firstOrNull { it.id == id }
    fun albumWithArtist(id: Int) = d.artists.flatMap { a -> a.albums.map { a to it } }.firstOrNull { it.second.id == id }

    /** An artist's styles: those of its albums, in the order of the style list. */
    fun stylesOf(a: ArtistD) = d.styles.filter { s -> a.albums.any { s.slug in it.styles } }

    fun styleJson(s: StyleD) = mapOf("slug" to s.slug, "name" to s.name, "artists" to d.artists.count { s in stylesOf(it) })
    fun artistJson(a: ArtistD) = mapOf("id" to a.id, "name" to a.name, "styles" to stylesOf(a).map { styleJson(it) })
    fun albumJson(a: ArtistD, al: AlbumD) = mapOf(
        "id" to al.id, "title" to al.title, "artist" to artistJson(a), "year" to al.year,
        "cover_url" to "${base}covers/${al.id}.png", "is_starred" to al.starred,
    )
    fun trackJson(e: Entry): Map<String, Any?> {
        val t = e.track
        val stream = "${base}stream/${t.id}.wav"
        return mapOf(
            "id" to t.id, "title" to t.title, "artist" to artistJson(e.artist), "album" to albumJson(e.artist, e.album),
            "track_number" to e.number, "duration" to t.sec, "duration_formatted" to "%d:%02d".format(t.sec / 60, t.sec % 60),
            "is_liked" to t.liked, "is_favorite" to t.favorite, "is_disliked" to t.disliked, "is_fucked" to t.fucked,
            "audio_version" to t.version, "stream_url" to stream, "url" to stream,
        )
    }
    fun flagsJson(t: TrackD) = mapOf("is_favorite" to t.favorite, "is_fucked" to t.fucked, "is_liked" to t.liked, "is_disliked" to t.disliked)
    fun playlistJson(p: PlaylistD, withTracks: Boolean) = mapOf(
        "id" to p.id, "name" to p.name, "description" to p.description, "track_count" to p.tracks.size,
        "tracks" to if (withTracks) p.tracks.mapNotNull { entry(it) }.map { trackJson(it) } else null,
    )

    /** An artist given by id or by name. */
    fun matchesArtist(a: ArtistD, key: String) = key == a.id.toString() || key.equals(a.name, ignoreCase = true)

    /** Every query word is a word start in the item's text. */
    private fun hit(query: List<String>, text: String): Boolean {
        val ws = words(text)
        return query.isNotEmpty() && query.all { q -> ws.any { it.startsWith(q) } }
    }

    fun search(q: String): Map<String, Any> {
        val qw = words(q)
        return mapOf(
            "artists" to d.artists.filter { hit(qw, it.name) }.map { artistJson(it) },
            "albums" to d.artists.flatMap { a -> a.albums.filter { hit(qw, "${it.title} ${a.name}") }.map { albumJson(a, it) } },
            "tracks" to entries().filter { hit(qw, "${it.track.title} ${it.artist.name} ${it.album.title}") }.map { trackJson(it) },
        )
    }

    /**
     * Voice command: the names whose every word (articles aside) starts a word of the spoken text.
     * A named track wins, then a named album, then the artist's tracks; nothing named gives an empty reply.
     */
    fun voice(text: String): Map<String, Any> {
        val said = words(text)
        fun named(name: String) = words(name).filter { it !in setOf("the", "a", "az") }
            .let { n -> n.isNotEmpty() && n.all { w -> said.any { it.startsWith(w) } } }
        val artists = d.artists.filter { named(it.name) }
        val pool = entries().filter { artists.isEmpty() || it.artist in artists }
        val albumAsked = said.any { it.startsWith("album") }
        val byAlbum = pool.filter { named(it.album.title) }
        val byTitle = pool.filter { named(it.track.title) }
        val (tracks, say) = when {
            byAlbum.isNotEmpty() && (albumAsked || byTitle.isEmpty()) ->
                byAlbum to "${byAlbum[0].artist.name}: ${byAlbum[0].album.title}, ${byAlbum.size} dal."
            byTitle.isNotEmpty() -> byTitle to byTitle.joinToString(", ") { "${it.track.title} – ${it.artist.name}" }
            artists.isNotEmpty() -> pool.sortedBy { it.album.year } to "${artists.joinToString(", ") { it.name }}, ${pool.size} dal."
            else -> emptyList<Entry>() to ""
        }
        return mapOf("tracks" to tracks.map { trackJson(it) }, "say" to say)
    }

    /** Word-by-word EN→HU translation from the dictionary, each known word paired with its Hungarian words. */
    fun translate(lyrics: String): List<Map<String, Any>> = lyrics.lines()
        .map { it.replace(LRC_STAMP, "").trim() }.filter { it.isNotEmpty() }.map { line ->
            val en = line.split(Regex("\\s+"))
            val hu = mutableListOf<String>()
            val pairs = mutableListOf<Map<String, List<Int>>>()
            en.forEachIndexed { i, w ->
                val tr = d.dictionary[words(w).joinToString(" ")] ?: return@forEachIndexed
                val from = hu.size
                hu += tr.split(" ")
                pairs += mapOf("en" to listOf(i), "hu" to (from until hu.size).toList())
            }
            mapOf("en" to line, "hu" to hu, "pairs" to pairs)
        }

    companion object {
        val LRC_STAMP = Regex("\\[\\d+:\\d+(?:[.:]\\d+)?]")
    }
}
