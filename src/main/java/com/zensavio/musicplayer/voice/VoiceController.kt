/*
 * Turns a spoken or typed Hungarian request into player actions. listen() pauses playback, beeps,
 * takes over the recognizer from WakeWordListener and passes the first recognition result to
 * handle(); command() calls handle() directly. handle() maps utterances of at most two words to
 * transport or volume actions through PlaybackBridge. Everything else goes to doSearch, which in a
 * coroutine on the given scope tries local catalog name matching, then the voice API, then a
 * scored segment search over the search API. Artist and playlist lists are cached in mutable
 * fields that these coroutines read and write, and release() frees the recognizer, TTS engine and
 * tone generator.
 */
package com.zensavio.musicplayer.voice

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import com.zensavio.musicplayer.api.ApiService
import com.zensavio.musicplayer.api.SearchApi
import com.zensavio.musicplayer.api.VoiceApi
import com.zensavio.musicplayer.api.VoiceCommandRequest
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.Playlist
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.ArtistRepository
import com.zensavio.musicplayer.repository.PlaylistRepository
import com.zensavio.musicplayer.repository.TrackRepository
import java.text.Normalizer
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Hanggal vezérelt lejátszás.
 *  - Hangfelismerés: Android SpeechRecognizer (magyar).
 *  - TTS: Android TextToSpeech (magyar).
 *  - Parancsok: következő/előző/stop/szünet/folytasd/hangosabb/halkabb → lejátszó.
 *    Bármi más → helyi keresés, ha az nem talál: AI-parancs, végül helyi pontozó keresés.
 */
class VoiceController(
    private val context: Context,
    private val scope: CoroutineScope,
) {
    /**
     * Each API client and repository is built on first use, so constructing the controller creates
     * none of them.
     */
    private val voiceApi: VoiceApi by lazy { ApiService.retrofit.create(VoiceApi::class.java) }
    private val searchApi: SearchApi by lazy { ApiService.retrofit.create(SearchApi::class.java) }
    private val artistRepo: ArtistRepository by lazy { ArtistRepository() }
    private val trackRepo: TrackRepository by lazy { TrackRepository() }
    private val playlistRepo: PlaylistRepository by lazy { PlaylistRepository() }

    // Katalógus-gyorsítótár a helyi név-egyezéshez (legfeljebb 10 percig érvényes).
    private var artistsCache: List<Artist> = emptyList()
    /**
     * Epoch millis of the last successful fetch. A cache only counts as valid while its list is
     * non-empty, so an empty catalog is fetched again on every request.
     */
    private var artistsCacheAt = 0L
    private var playlistsCache: List<Playlist> = emptyList()
    private var playlistsCacheAt = 0L

    private var tts: TextToSpeech? = null
    /**
     * Becomes true only in the init callback after a successful engine start; until then speak()
     * drops every message without error.
     */
    private var ttsReady = false
    private var recognizer: SpeechRecognizer? = null
    private var tone: ToneGenerator? = null

    init {
        // The Hungarian locale is set only when the engine reports SUCCESS; on any other status
        // ttsReady stays false and all spoken feedback is skipped.
        tts = TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) {
                tts?.language = Locale("hu")
                ttsReady = true
            }
        }
    }

    /** Indítja a hallgatást; az onDone pontosan egyszer hívódik, amikor a felismerés véget ért. */
    fun listen(onDone: (() -> Unit)? = null) {
        // Eredmény és hiba is jöhet: az onDone csak egyszer fusson.
        val done = AtomicBoolean(false)
        // Both onResults and onError call fire(). compareAndSet lets only the first call reach
        // onDone, else the wake word listening yielded below.
        fun fire() { if (done.compareAndSet(false, true)) (onDone ?: WakeWordListener::listen)() }
        // In this path playback is not paused, but fire() still runs, so onDone or wake-word
        // listening continues.
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            speak("A beszédfelismerés nem érhető el ezen az eszközön.")
            fire(); return
        }
        // Hallgatás előtt a lejátszás megáll, és egy hangjelzés jelzi, hogy lehet beszélni.
        PlaybackBridge.pause()
        beep()
        // The wake-word listener gives up its recognizer before a new one is created here. When no
        // onDone is given, fire() hands control back through WakeWordListener.listen.
        WakeWordListener.yieldRecognizer()
        // A recognizer left over from an earlier listen() call is destroyed, so only the newest
        // one delivers callbacks.
        recognizer?.destroy()
        recognizer = SpeechRecognizer.createSpeechRecognizer(context).apply {
            setRecognitionListener(object : RecognitionListener {
                override fun onResults(results: Bundle?) {
                    // Only the first alternative is read. A null bundle or an empty list yields
                    // "", which handle() answers with "Nem értettem." before resuming playback.
                    val text = results
                        ?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                        ?.firstOrNull().orEmpty()
                    // handle() only launches the search coroutine, so fire() and onDone can run
                    // before a search finishes.
                    handle(text)
                    fire()
                }
                // For any error code, playback paused at the start of listen() is resumed before
                // control is handed back.
                override fun onError(error: Int) { speak("Nem értettem."); PlaybackBridge.play(); fire() }
                override fun onReadyForSpeech(params: Bundle?) {}
                override fun onBeginningOfSpeech() {}
                override fun onRmsChanged(rmsdB: Float) {}
                override fun onBufferReceived(buffer: ByteArray?) {}
                override fun onEndOfSpeech() {}
                override fun onPartialResults(partialResults: Bundle?) {}
                override fun onEvent(eventType: Int, params: Bundle?) {}
            })
        }
        // Free-form model, Hungarian language and a single result, matching the firstOrNull read
        // in onResults.
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, "hu-HU")
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
        }
        recognizer?.startListening(intent)
    }

    /** Szöveges parancs. */
    fun command(text: String) = handle(text)

    /**
     * The first matching set wins, in the order below, and only for one or two words. "Következő!"
     * normalizes to [kovetkezo], so it skips to the next track; "játszd a következő számot" has
     * four words and goes to search instead.
     */
    private fun handle(raw: String) {
        val t = raw.trim()
        // Resumes the playback that listen() paused, so a silent result does not leave music
        // stopped.
        if (t.isEmpty()) { speak("Nem értettem."); PlaybackBridge.play(); return }
        // normalize lowercases and strips accents, and the split drops punctuation, so "Halkabb!"
        // becomes [halkabb].
        val words = normalize(t).split(Regex("[^a-z0-9]+")).filter { it.isNotBlank() }
        val short = words.size <= 2  // vezérlő parancs csak rövid mondatban; hosszabb mondat keresés
        when {
            words.any { it in NEXT } && short -> { PlaybackBridge.next(); return }
            words.any { it in PREV } && short -> { PlaybackBridge.previous(); return }
            words.any { it in STOP } && short -> { PlaybackBridge.stop(); return }
            // listen() already paused playback before recognition; through command() it pauses here.
            words.any { it in PAUSE } && short -> { PlaybackBridge.pause(); return }
            // One volume step, then play to undo the pause made by listen().
            words.any { it in LOUDER } && short -> { volume(true); PlaybackBridge.play(); return }
            words.any { it in QUIETER } && short -> { volume(false); PlaybackBridge.play(); return }
            words.any { it in RESUME } && short -> { PlaybackBridge.play(); return }
        }
        // The trimmed original text is passed on, not the word list; every later stage normalizes
        // it itself.
        doSearch(t)
    }

    /** Keresés: előbb a helyi név-egyezés, ha az nem kezelte (vagy hibázott), az AI-parancs. */
    private fun doSearch(text: String) {
        // An exception from the local match counts as not handled. aiThenLocal catches its own
        // failures, so this coroutine does not fail from them.
        scope.launch {
            val handled = try { trySmartLocal(text) } catch (_: Exception) { false }
            if (!handled) aiThenLocal(text)
        }
    }

    // ---------- helyi név-egyezéses keresés ----------
    // A töltelékszavak (VOICE_FILLERS) kiesnek, a kategória/jelző szavak külön jelzők;
    // a maradék a keresett tartalom-szavak listája.

    private data class VoiceIntent(
        val q: List<String>,                // keresett tartalom-tokenek
        val wantArtist: Boolean = false,
        val wantAlbum: Boolean = false,
        val wantTrack: Boolean = false,
        val wantPlaylist: Boolean = false,
        val wantLiked: Boolean = false,
        val wantFavorite: Boolean = false,
        val wantFucked: Boolean = false,
    )

    /**
     * The when order matters: a TYPE_OF marker wins over the other rules, so "dal" sets wantTrack
     * instead of becoming a content word. "Játszd le a kedvenc dalaimat" gives jatszd, le and
     * dalaimat as fillers, "a" as too short and kedvenc as wantFavorite, so q ends up empty.
     */
    private fun parseIntent(text: String): VoiceIntent {
        // A maszkolt alak ("f***") a nyers szövegben is fucked-szándék.
        var i = VoiceIntent(q = emptyList(), wantFucked = FUCKED_MASK.containsMatchIn(text))
        val kept = ArrayList<String>()
        for (tk in normalizeMatch(text).split(" ")) {
            if (tk.isBlank()) continue
            when {
                TYPE_OF[tk] == SegType.ARTIST -> i = i.copy(wantArtist = true)
                TYPE_OF[tk] == SegType.ALBUM -> i = i.copy(wantAlbum = true)
                TYPE_OF[tk] == SegType.TRACK -> i = i.copy(wantTrack = true)
                tk.startsWith("playlist") || tk.startsWith("plejliszt") ||
                    tk.startsWith("lejatszasi") || tk == "lista" || tk == "listat" ||
                    tk == "listajat" -> i = i.copy(wantPlaylist = true)
                tk.startsWith("fuck") || tk.startsWith("fakd") || tk.startsWith("fakkol") ->
                    i = i.copy(wantFucked = true)
                // Kedvenc előbb, mint a kedvelt.
                tk.startsWith("kedvenc") || tk.startsWith("favorit") || tk.startsWith("favourite") ||
                    tk.startsWith("favorite") || tk == "fav" -> i = i.copy(wantFavorite = true)
                tk.startsWith("kedvel") || tk.startsWith("lajkol") || tk == "lajk" ||
                    tk == "like" || tk == "liked" || tk.startsWith("likeol") ->
                    i = i.copy(wantLiked = true)
                // Kept tokens stay in spoken order, which nameMatch and splitLeadingArtist rely on
                // because they compare by position.
                tk.length > 1 && tk !in VOICE_FILLERS -> kept.add(tk)
            }
        }
        return i.copy(q = kept)
    }

    /** true, ha kezelte a kérést (nem kell AI). */
    private suspend fun trySmartLocal(text: String): Boolean {
        // Returns true both when something plays and when it has already answered aloud that a
        // library list is empty. false sends the request on to the AI command.
        val intent = parseIntent(text)
        val q = intent.q
        // Név nélküli könyvtár-szándék: fucked / kedvenc / kedvelt.
        if (q.isEmpty()) return when {
            intent.wantFucked -> playFuckedSmart()
            intent.wantFavorite -> playFavoritesSmart()
            intent.wantLiked -> playLikedSmart()
            else -> false
        }
        // Dal kifejezett keresése → az AI/kereső.
        if (intent.wantTrack) return false
        // Playlist név szerint (rövidebb név győz).
        if (intent.wantPlaylist) {
            // Among matching playlists the one with the fewest content tokens wins. For q [rock],
            // both "Rock" and "Rock Classics" match, and "Rock" is played.
            cachedPlaylists().filter { nameMatch(q, it.name) }
                .minByOrNull { contentTokens(it.name).size }
                ?.let { return playPlaylistSmart(it) }
            return false
        }
        // Album-szándék nélkül: előadó, majd playlist név szerint (rövidebb név győz).
        if (!intent.wantAlbum) {
            // Artists are tried before playlists, so an artist wins when both names match equally.
            cachedArtists().filter { nameMatch(q, it.name) }
                .minByOrNull { contentTokens(it.name).size }?.let { return playArtistSmart(it) }
            cachedPlaylists().filter { nameMatch(q, it.name) }
                .minByOrNull { contentTokens(it.name).size }?.let { return playPlaylistSmart(it) }
        }
        // Előadónév-előtag + albumcím: a hosszabb előadónév előbb; a maradéknak pontosan
        // le kell fednie az előadó valamelyik albumának címét.
        val parsed = cachedArtists()
            .mapNotNull { a -> splitLeadingArtist(q, a)?.let { a to it } }
            .sortedByDescending { contentTokens(it.first.name).size }
        // Artists are sorted longest name first, so a two-word artist claims its prefix before a
        // one-word artist sharing the first word. For q [pink, floyd, the, wall], "Pink Floyd"
        // leaves [the, wall], which covers the album "The Wall".
        for ((a, rem) in parsed) {
            if (rem.isEmpty()) continue
            // A failed album fetch skips only this artist; the loop goes on with the next one.
            val albums = try { artistRepo.getArtistAlbums(a.id) } catch (_: Exception) { continue }
            albums.firstOrNull { exactCover(rem, contentTokens(it.title)) }
                ?.let { return playAlbumSmart(it) }
        }
        // Végül a szöveges keresés albumai közül az, amelynek címét a kérés pontosan lefedi.
        val albums = try { searchApi.search(q.joinToString(" ")).albums } catch (_: Exception) { emptyList() }
        // Falls back to a catalog search on the whole query; a failed search counts as no albums.
        albums.firstOrNull { exactCover(q, contentTokens(it.title)) }
            ?.let { return playAlbumSmart(it) }
        return false
    }

    private suspend fun cachedArtists(): List<Artist> {
        val now = System.currentTimeMillis()
        // The TTL is ten minutes. If a refetch throws, the old list is returned and the timestamp
        // is left as it was, so the next call retries.
        if (artistsCache.isNotEmpty() && now - artistsCacheAt <= CATALOG_TTL_MS) return artistsCache
        try {
            artistsCache = artistRepo.getArtists()
            artistsCacheAt = now
        } catch (_: Exception) {
        }
        return artistsCache
    }

    private suspend fun cachedPlaylists(): List<Playlist> {
        val now = System.currentTimeMillis()
        if (playlistsCache.isNotEmpty() && now - playlistsCacheAt <= CATALOG_TTL_MS) return playlistsCache
        try {
            playlistsCache = playlistRepo.getPlaylists()
            playlistsCacheAt = now
        } catch (_: Exception) {
        }
        return playlistsCache
    }

    /**
     * Applies the same filtering as parseIntent's kept tokens, so names and queries are compared
     * in the same form.
     */
    private fun contentTokens(s: String): List<String> =
        normalizeMatch(s).split(" ").filter { it.length > 1 && it !in VOICE_FILLERS }

    /** Egyezés, vagy (legalább 3 betűnél) egyik a másik előtagja. */
    private fun tokEq(a: String, b: String): Boolean =
        a == b || (minOf(a.length, b.length) >= 3 && (a.startsWith(b) || b.startsWith(a)))

    /** A kérés a név elejét fedi, és legalább a név felét teszi ki. */
    private fun nameMatch(q: List<String>, name: String): Boolean {
        // Prefix match by position, with the query covering at least half the name. For the name
        // [queen, greatest, hits], q [queen] fails because 1*2 < 3, while q [queen, greatest]
        // passes. Through tokEq, "metal" equals "metallica".
        val n = contentTokens(name)
        if (q.isEmpty() || n.isEmpty() || q.size > n.size) return false
        if (q.size * 2 < n.size) return false
        for (i in q.indices) if (!tokEq(q[i], n[i])) return false
        return true
    }

    /** Kölcsönös lefedés: minden kérés-szó a névben és minden név-szó a kérésben szerepel. */
    private fun exactCover(q: List<String>, nameTokens: List<String>): Boolean {
        // Word order is ignored and repeats are not counted. q [wall, the] covers [the, wall], but
        // q [wall] does not, because "the" is left uncovered.
        if (q.isEmpty() || nameTokens.isEmpty()) return false
        return q.all { a -> nameTokens.any { tokEq(a, it) } } &&
            nameTokens.all { b -> q.any { tokEq(b, it) } }
    }

    /** Ha a kérés az előadó nevével kezdődik, a maradék szavak; különben null. */
    private fun splitLeadingArtist(q: List<String>, artist: Artist): List<String>? {
        // An artist whose name has no content tokens never matches. A query that is exactly the
        // name returns an empty remainder, which the caller skips.
        val n = contentTokens(artist.name)
        if (n.isEmpty() || q.size < n.size) return null
        for (i in n.indices) if (!tokEq(q[i], n[i])) return null
        return q.drop(n.size)
    }

    /**
     * The fallback order is album title, then track number, then title. compareBy puts null values
     * first, so tracks without an album come before the others.
     */
    private suspend fun playArtistSmart(a: Artist): Boolean {
        // Letiltott dal sosem szól; ha van kedvelt/kedvenc, csak azok keverve, különben rendezve.
        val artistTracks = try { artistRepo.getArtistTracks(a.id) } catch (_: Exception) { return false }
            .filter { !it.isDisliked }
        if (artistTracks.isEmpty()) return false
        val liked = artistTracks.filter { it.isLiked || it.isFavorite }
        val tracks = if (liked.isNotEmpty()) liked.shuffled()
            else artistTracks.sortedWith(compareBy<Track>({ it.album?.title }, { it.trackNumber }, { it.title }))
        // The count spoken is the number queued after filtering and choosing liked tracks.
        speak(if (liked.isNotEmpty()) "${a.name}: ${tracks.size} kedvelt dal." else "${a.name}: ${tracks.size} dal.")
        PlaybackBridge.playTracks(tracks)
        return true
    }

    private suspend fun playAlbumSmart(al: Album): Boolean {
        val tracks = try { trackRepo.getAlbumTracks(al.id) } catch (_: Exception) { return false }
        if (tracks.isEmpty()) return false
        speak("${al.title} album, ${tracks.size} dal.")
        PlaybackBridge.playTracks(tracks)
        return true
    }

    /**
     * An empty liked list still returns true, so the AI is not asked; only a failed fetch returns
     * false.
     */
    private suspend fun playLikedSmart(): Boolean {
        // Letiltott dal sosem szól.
        val tracks = try { trackRepo.getLikedTracks() } catch (_: Exception) { return false }
            .filter { !it.isDisliked }
        if (tracks.isEmpty()) { speak("Nincs kedvelt dal."); PlaybackBridge.play(); return true }
        speak("${tracks.size} kedvelt dal.")
        PlaybackBridge.playTracks(tracks.shuffled())
        return true
    }

    private suspend fun playFavoritesSmart(): Boolean {
        // Favorites are played in the order the repository returns them, without shuffling.
        val tracks = try { trackRepo.getFavoriteTracks() } catch (_: Exception) { return false }
        if (tracks.isEmpty()) { speak("Nincs kedvenc dal."); PlaybackBridge.play(); return true }
        speak("${tracks.size} kedvenc dal.")
        PlaybackBridge.playTracks(tracks)
        return true
    }

    private suspend fun playFuckedSmart(): Boolean {
        val tracks = try { trackRepo.getFuckedTracks() } catch (_: Exception) { return false }
        if (tracks.isEmpty()) { speak("Nincs fucked dal."); PlaybackBridge.play(); return true }
        speak("${tracks.size} fucked dal.")
        PlaybackBridge.playTracks(tracks)
        return true
    }

    /**
     * An empty playlist is reported aloud and counts as handled.
     */
    private suspend fun playPlaylistSmart(pl: Playlist): Boolean {
        val tracks = try { playlistRepo.getPlaylistTracks(pl.id) } catch (_: Exception) { return false }
        if (tracks.isEmpty()) { speak("A ${pl.name} playlist üres."); PlaybackBridge.play(); return true }
        speak("${pl.name} playlist, ${tracks.size} dal.")
        PlaybackBridge.playTracks(tracks)
        return true
    }

    /**
     * A reply with tracks plays them, a reply with only text speaks it, and an empty reply or any
     * exception falls through to searchLocal.
     */
    private suspend fun aiThenLocal(text: String) {
        // Spoken with QUEUE_FLUSH, so the next message cuts it off.
        speak("Keresem.")
        try {
            val r = voiceApi.command(VoiceCommandRequest(text))
            if (r.tracks.isNotEmpty()) {
                speak(r.say.ifBlank { "${r.tracks.size} számot teszek be." })
                PlaybackBridge.playTracks(r.tracks)
                return
            }
            if (r.say.isNotBlank()) { speak(r.say); PlaybackBridge.play(); return }
        } catch (_: Exception) { /* AI nem válaszolt → helyi szöveges keresés alább */ }
        searchLocal(text)
    }

    /** Helyi pontozó keresés: a szöveget előadó/album/dal jelzőszavak szerint szegmensekre
     *  bontja, szegmensenként feloldja, és a dalokat azonosító szerint összevonja. */
    private suspend fun searchLocal(text: String) {
        // Each segment is resolved in spoken order, and results are merged by track id. Any
        // exception from the search API or a repository aborts the whole search with a spoken
        // error.
        val segs = parseSegments(text)
        if (segs.isEmpty()) { speak("Nem értettem, mit keressek."); PlaybackBridge.play(); return }
        // Dedupe ID szerint, az első előfordulás marad.
        val seen = LinkedHashMap<Int, Track>()
        try {
            for (seg in segs) {
                // TRACK and ANY segments both go to the ranked track search.
                val r = when (seg.type) {
                    SegType.ARTIST -> resolveArtist(seg.qtokens)
                    SegType.ALBUM -> resolveAlbum(seg.qtokens)
                    else -> searchTracksRanked(seg.qtokens)
                }
                // putIfAbsent keeps the first occurrence, so tracks from earlier segments keep
                // their earlier place in the queue.
                for (t in r) seen.putIfAbsent(t.id, t)
            }
            val results = seen.values.toList()
            if (results.isEmpty()) { speak("Nem találtam ilyet."); PlaybackBridge.play(); return }
            speak("${results.size} számot találtam, lejátszom.")
            PlaybackBridge.playTracks(results)
        } catch (_: Exception) {
            speak("Hiba a keresés közben."); PlaybackBridge.play()
        }
    }

    private enum class SegType { ARTIST, ALBUM, TRACK, ANY }
    /**
     * A masked token keeps the text before the first '*' as prefix and the full spoken length,
     * stars included, with an empty word. "f***" gives prefix "f" and length 4.
     */
    private data class QToken(val masked: Boolean, val prefix: String, val len: Int, val word: String)
    private data class Segment(val type: SegType, val qtokens: List<QToken>)

    /** Sorrend-megőrző szegmentálás: a jelzőszó az előtte álló szavakat zárja le a saját típusával. */
    private fun parseSegments(text: String): List<Segment> {
        /**
         * '*' survives both normalize and this split, so masked words reach toQTokens intact.
         * "Queen album A Night at the Opera" gives an ALBUM segment [queen], because the marker
         * closes the words before it. The rest [night, at, the, opera] becomes ANY, with "a"
         * dropped as a stopword.
         */
        val words = Regex("[^a-z0-9*]+").split(normalizeKeepMask(text)).filter { it.isNotBlank() }
        val segs = ArrayList<Segment>()
        var cur = ArrayList<String>()
        fun flush(type: SegType) {
            val qt = toQTokens(cur)
            if (qt.isNotEmpty()) segs.add(Segment(type, qt))
            cur = ArrayList()
        }
        for (w in words) {
            val t = TYPE_OF[w]
            if (t != null) flush(t) else cur.add(w)
        }
        /**
         * Words after the last marker become an ANY segment.
         */
        if (cur.isNotEmpty()) flush(SegType.ANY)
        return segs
    }

    /**
     * Masked tokens are kept whatever their length. Plain ones must be longer than one letter and
     * outside STOPWORDS, a smaller list than VOICE_FILLERS.
     */
    private fun toQTokens(words: List<String>): List<QToken> {
        val out = ArrayList<QToken>()
        for (w in words) when {
            w.contains('*') -> out.add(QToken(true, w.substringBefore('*'), w.length, ""))
            w.length > 1 && w !in STOPWORDS -> out.add(QToken(false, w, w.length, w))
        }
        return out
    }

    /** [qtokens] szerint pontozva rendezett dalok. Ha a teljes kifejezés keresésében nincs
     *  erős találat, szavanként is keres, és a találatokat összevonja. */
    private suspend fun searchTracksRanked(qtokens: List<QToken>): List<Track> {
        // Masked tokens are not sent to the API but still take part in scoring.
        val qwords = qtokens.filter { !it.masked }.map { it.word }
        if (qwords.isEmpty()) return emptyList()
        val pool = LinkedHashMap<Int, Track>()
        fun add(rs: List<Track>) { for (t in rs) pool.putIfAbsent(t.id, t) }
        add(searchApi.search(qwords.joinToString(" ")).tracks)
        // Searches word by word only for queries of several words where no result from the phrase
        // search reaches STRONG.
        if (pool.values.none { matchScore(it.title, it.artist?.name, qtokens) >= STRONG } && qwords.size > 1) {
            for (w in qwords) add(searchApi.search(w).tracks)
        }
        return pool.values.sortedByDescending { matchScore(it.title, it.artist?.name, qtokens) }
    }

    /** A legjobban illeszkedő előadó összes (nem letiltott) dala; ha nincs előadó, dal-keresés. */
    private suspend fun resolveArtist(qtokens: List<QToken>): List<Track> {
        val qwords = qtokens.filter { !it.masked }.map { it.word }
        if (qwords.isEmpty()) return emptyList()
        val r = searchApi.search(qwords.joinToString(" "))
        // Artists are scored by name alone. Any returned artist is taken, even one scoring 0, so
        // the track search is used only when the API returns no artists.
        val artist = r.artists.maxByOrNull { matchScore(it.name, null, qtokens) }
        if (artist == null) {
            return searchTracksRanked(qtokens)
        }
        return artistRepo.getArtistTracks(artist.id)
            .filter { !it.isDisliked }
            .sortedWith(compareBy<Track>({ it.album?.title }, { it.trackNumber }, { it.title }))
    }

    /** A legjobban illeszkedő album dalai; ha nincs album, dal-keresés. */
    private suspend fun resolveAlbum(qtokens: List<QToken>): List<Track> {
        val qwords = qtokens.filter { !it.masked }.map { it.word }
        if (qwords.isEmpty()) return emptyList()
        val r = searchApi.search(qwords.joinToString(" "))
        // As in resolveArtist, the best-scoring album is taken whatever its score; the fallback
        // applies only to an empty album list.
        val covering = r.albums.maxByOrNull { matchScore(it.title, it.artist?.name, qtokens) }
        if (covering != null) return trackRepo.getAlbumTracks(covering.id)
        return searchTracksRanked(qtokens)
    }

    // ---------- rangsoroló pontozás ----------
    private fun matchScore(title: String, artist: String?, qtokens: List<QToken>): Int {
        // Only the title forms the words; the artist adds 25 points only when it equals the whole
        // phrase. For "Bohemian Rhapsody" and q [bohemian, rhapsody], 2 hits give 40, an exact
        // phrase adds 100 and an equal word count adds 50, for 190. For "Killer Queen" by Queen
        // with q [queen], the score is 20+40+30+25 = 115.
        val combined = normalizeMatch(title)
        val words = combined.split(" ").filter { it.isNotBlank() }
        val masked = qtokens.any { it.masked }
        val qwords = qtokens.filter { !it.masked }
        val phrase = qwords.joinToString(" ") { it.word }

        val hits = qtokens.count { tokenMatches(words, it) }
        var score = hits * 20
        // The phrase bonuses apply only to queries without masked tokens.
        if (!masked && phrase.isNotEmpty()) {
            when {
                combined == phrase -> score += 100
                combined.startsWith(phrase) -> score += 60
                combined.contains(phrase) -> score += 40
            }
        }
        if (qtokens.isNotEmpty() && hits == qtokens.size) {
            // Minden keresett szó illeszkedett; pontos szószám esetén nagyobb bónusz.
            if (words.size == qtokens.size) score += 50
            else score += 30
        }
        // Maszkolt kérésnél: ha minden sima szó illeszkedik és a címben több szó van, bónusz.
        if (masked) {
            val plainTokens = qtokens.filter { !it.masked }.map { it.word }
            val strongMask = plainTokens.isNotEmpty() && plainTokens.all { ow ->
                words.any { w -> w.startsWith(ow) || ow.startsWith(w) }
            }
            // Only when at least one plain word is present. q [f***] alone never gets this bonus.
            if (strongMask && words.size > plainTokens.size) score += 35
        }
        val a = normalizeMatch(artist ?: "")
        if (phrase.isNotEmpty() && a == phrase) score += 25
        return score
    }

    /**
     * A masked token matches a word that starts with its prefix and is within one letter of its
     * length; prefix "f" with length 4 matches f-words of 3 to 5 letters. Plain tokens match by
     * prefix either way with no minimum length, unlike tokEq, so a one-letter title word matches
     * any query word that starts with it.
     */
    private fun tokenMatches(words: List<String>, qt: QToken): Boolean = words.any { w ->
        if (qt.masked) {
            (qt.prefix.isEmpty() || w.startsWith(qt.prefix)) && abs(w.length - qt.len) <= 1
        } else {
            w.startsWith(qt.word) || qt.word.startsWith(w)
        }
    }

    /**
     * Same as normalize, which removes only accents, so '*' is kept.
     */
    private fun normalizeKeepMask(s: String): String = normalize(s)

    /**
     * Every run of characters other than a-z and 0-9 becomes one space, so "Ünnep, (Live!)"
     * becomes "unnep live".
     */
    private fun normalizeMatch(s: String): String =
        Regex("[^a-z0-9]+").replace(normalize(s), " ").trim().replace(Regex(" +"), " ")

    // ---------- eszközvezérlés ----------
    private fun volume(up: Boolean) {
        // Flags 0 change the music stream by one step without showing the system volume panel.
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
            if (up) AudioManager.ADJUST_RAISE else AudioManager.ADJUST_LOWER, 0)
    }

    /**
     * Played on the music stream, so it follows the media volume.
     */
    private fun beep() {
        try {
            // Tone volume is 80 on the 0–100 scale and lasts 150 ms. A failure is swallowed so
            // that listening still starts.
            // One generator is kept and reused; release() frees it.
            (tone ?: ToneGenerator(AudioManager.STREAM_MUSIC, 80).also { tone = it }).startTone(ToneGenerator.TONE_PROP_BEEP, 150)
        } catch (_: Exception) {
        }
    }

    private fun speak(msg: String) {
        // QUEUE_FLUSH stops whatever is being spoken, so only the latest message is heard in full.
        if (ttsReady) tts?.speak(msg, TextToSpeech.QUEUE_FLUSH, null, "zensavio")
    }

    /**
     * After this, speak() is a no-op because tts is null. listen() still creates a new recognizer
     * and tone generator if called.
     */
    fun release() {
        recognizer?.destroy(); recognizer = null
        tts?.stop(); tts?.shutdown(); tts = null
        tone?.release(); tone = null
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, which are then removed,
     * so "ő" and "ű" become "o" and "u". Locale.ROOT keeps lowercasing independent of the device
     * locale.
     */
    private fun normalize(s: String): String =
        Normalizer.normalize(s.lowercase(Locale.ROOT), Normalizer.Form.NFD)
            .replace(Regex("\\p{Mn}+"), "")

    companion object {
        // Ten minutes in milliseconds.
        private const val CATALOG_TTL_MS = 600_000L
        // Reached, for example, by three token hits, or by a single phrase-prefix bonus.
        private const val STRONG = 60

        // Maszkolt kifejezés ("f***") a nyers szövegben.
        private val FUCKED_MASK = Regex("(^|\\s)f\\*{2,}", RegexOption.IGNORE_CASE)

        // Entries are lowercase and without accents because they are compared with normalize
        // output.
        private val NEXT = setOf("next", "kovetkezo", "kov", "tovabb")
        private val PREV = setOf("previous", "prev", "elozo", "vissza", "elobbi")
        private val STOP = setOf("stop", "allj", "leallit", "leall", "eleg")
        private val PAUSE = setOf("pause", "szunet", "varj")
        private val RESUME = setOf("play", "folytasd", "folytas", "mehet", "indulj", "rajt")
        private val LOUDER = setOf("hangosabb", "hangosabban", "hangosits")
        private val QUIETER = setOf("halkabb", "halkabban", "halkits")

        // Jelző-típusszavak → keresési szegmens típusa.
        private val TYPE_OF = mapOf(
            "eloado" to SegType.ARTIST, "eloadot" to SegType.ARTIST, "eloadotol" to SegType.ARTIST,
            "zenekar" to SegType.ARTIST, "zenekart" to SegType.ARTIST, "zenekara" to SegType.ARTIST,
            "zenekartol" to SegType.ARTIST, "egyuttes" to SegType.ARTIST, "egyuttest" to SegType.ARTIST,
            "egyuttese" to SegType.ARTIST, "banda" to SegType.ARTIST, "bandaja" to SegType.ARTIST,
            "artist" to SegType.ARTIST,
            "dalait" to SegType.ARTIST, "szamait" to SegType.ARTIST, "zeneit" to SegType.ARTIST,
            "zenejet" to SegType.ARTIST, "notait" to SegType.ARTIST,
            "album" to SegType.ALBUM, "albumot" to SegType.ALBUM, "albuma" to SegType.ALBUM,
            "albumat" to SegType.ALBUM, "lemez" to SegType.ALBUM,
            "lemezt" to SegType.ALBUM, "lemeze" to SegType.ALBUM, "korong" to SegType.ALBUM,
            "korongot" to SegType.ALBUM,
            "dal" to SegType.TRACK, "dalt" to SegType.TRACK, "dala" to SegType.TRACK,
            "dalat" to SegType.TRACK, "szam" to SegType.TRACK, "szamot" to SegType.TRACK,
            "szama" to SegType.TRACK, "nota" to SegType.TRACK, "notat" to SegType.TRACK,
            "song" to SegType.TRACK, "track" to SegType.TRACK,
        )

        // Helyi keresés: ezek nem keresõ-tokenek.
        private val STOPWORDS = setOf(
            "jatssz", "jatsz", "jatszd", "jatszal", "le", "fel",
            "minden", "osszes", "szamot", "szam", "szamokat", "dalt", "dal", "dalokat",
            "amiben", "ami", "amelyik", "szerepel", "tartalmaz", "tartalmazza",
            "a", "az", "nev", "neve", "neveben", "keress", "keresd", "valami", "valamit",
            "kerlek", "zensavio", "he", "hey", "hej", "zene", "zenet", "es", "vagy", "tol", "rol", "ra", "ban", "ben",
        )
        // Hangparancsban ezek nem tartalom-szavak (stopszavak + beszélt szándék-képzők).
        private val VOICE_FILLERS = STOPWORDS + setOf("el", "be", "meg", "most", "majd",
            "aztan", "utana", "egy",
            "nekem", "indits", "inditsd", "inditsad", "tegyel", "tedd", "rakd", "rakj", "rakjal",
            "menjen", "mehet", "johet", "szoljon", "legyen", "hadd", "hallgassunk", "hallgassuk",
            "hallgatnek", "hallgatnank", "hallgatni", "szeretnek", "szeretnem", "kerek", "kerem",
            "akarok", "akarnek", "zeneket", "notakat", "zeneimet", "dalaimat", "szamaimat")
    }
}
