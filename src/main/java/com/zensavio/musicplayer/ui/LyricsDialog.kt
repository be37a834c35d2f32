/*
 * Shows a near-full-screen dialog with one track's lyrics and runs an optional server-side
 * translation for them. loadLyrics fills the loading, error and data states once per track id. A
 * change of data re-parses the synced lines and restarts the translation effect, which either
 * reads a cached translation or requests a new one and then polls for it. All state and its
 * setters go down to LyricsDialogContent. SyncedLyrics checks the playback position every 100 ms
 * to move the highlight and scroll, and PlainTranslatedLyrics shows unsynced text one line per
 * row.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.zensavio.musicplayer.api.LyricsApi
import com.zensavio.musicplayer.api.LyricsResponse
import com.zensavio.musicplayer.api.TranslationResponse
import com.zensavio.musicplayer.model.Track
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Key in the "zensavio" shared preferences that holds the translation on/off switch, read with a
 * default of true.
 */
internal const val TRANSLATION_PREF = "lyrics_translation"

@Composable
fun LyricsDialog(
    track: Track,
    onDismiss: () -> Unit,
    positionMs: () -> Long? = { 0L },
    onSeek: (Long) -> Unit = {},
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on track.id, so switching to another track resets every one of these states to its
    // initial value.
    var loading by remember(track.id) { mutableStateOf(true) }
    var data by remember(track.id) { mutableStateOf<LyricsResponse?>(null) }
    var error by remember(track.id) { mutableStateOf<String?>(null) }
    var editing by remember(track.id) { mutableStateOf(false) }
    var draft by remember(track.id) { mutableStateOf("") }
    var saving by remember(track.id) { mutableStateOf(false) }

    // Falls back from the track artist to the album artist, and then to an empty string passed to
    // the search.
    val artist = track.artist?.name ?: track.album?.artist?.name ?: ""
    // Parsed again only when data changes; before any response arrives, Lrc.parse receives two
    // nulls.
    val lines = remember(data) {
        Lrc.parse(data?.syncedLyrics, data?.lineConfidence)
    }

    // HU fordítás: a be/ki kapcsoló (alapból BE) a beállításokban él, a fordítás a
    // szerverről jön. A fordítás állapota számonként újraindul.
    val transPrefs = remember { ctx.getSharedPreferences("zensavio", Context.MODE_PRIVATE) }
    // Not keyed on track.id, so the toggle keeps its value across tracks while the dialog stays
    // composed.
    var showHu by remember { mutableStateOf(transPrefs.getBoolean(TRANSLATION_PREF, true)) }
    var translationStatus by remember(track.id) { mutableStateOf("none") } // "none", "pending", "error" vagy a szerver státusza
    var translation by remember(track.id) { mutableStateOf<Map<String, TranslatedEntry>>(emptyMap()) }
    // A koppintott sor címe { index, kind }; (-1,-1) = semmi.
    var selected by remember(track.id) { mutableStateOf<Pair<Int, Int>>(-1 to -1) }
    // A negative kind clears the selection, for example onSelect(3, -1) gives (-1, -1).
    val onSelect: (Int, Int) -> Unit = { index, kind ->
        selected = if (kind >= 0) index to kind else -1 to -1
    }
    // requestTick > 0 esetén friss fordítást kérünk, különben csak a cache-elt
    // /translation-t nézzük.
    var requestTick by remember(track.id, data) { mutableStateOf(0) }

    // The three lambdas write the results back into the remembered states above.
    LaunchedEffect(track.id) { loadLyrics(artist, track, { loading = it }, { error = it }, { data = it }) }

    // A null response, such as a failed call, sets the status to "error"; a response without lines
    // leaves the current translation map unchanged.
    fun apply(r: TranslationResponse?) {
        translationStatus = r?.status ?: "error"
        r?.lines?.let { translation = LyricsTranslation.map(it) }
    }

    // A fordítás lekérése háttérben: kérésre elindítjuk a fordítást, majd legfeljebb
    // 30-szor, 4 mp-enként lekérdezzük az állapotát.
    LaunchedEffect(track.id, data, requestTick) {
        // Tick 0 means a new track or new data, so the old translation and selection are cleared;
        // an explicit request keeps them until a response replaces them.
        if (requestTick == 0) {
            translationStatus = "none"
            translation = emptyMap()
            selected = -1 to -1
        }
        // Nothing can be translated until the lyrics response has arrived.
        val d = data ?: return@LaunchedEffect
        if (d.lyrics.isNullOrBlank()) return@LaunchedEffect // instrumentális / nincs szöveg
        if (requestTick > 0) {
            translationStatus = "pending"
            // A network failure becomes null, which apply turns into the "error" status.
            val rq = try {
                LyricsApi.instance.requestTranslation(track.id)
            } catch (e: Exception) {
                null
            }
            apply(rq)
            // Any final status stops here; only "pending" waits 4 s and moves on to polling.
            if (rq?.status != "pending") return@LaunchedEffect
            delay(4000)
        }
        // At worst this is 30 polls × 4 s, about two minutes. Without a request, the first poll
        // only reads the cached state.
        repeat(30) {
            val r = try {
                LyricsApi.instance.translation(track.id)
            } catch (e: Exception) {
                null
            }
            apply(r)
            if (r?.status != "pending") return@LaunchedEffect
            delay(4000)
        }
        // Reached only when the status is still "pending" after the last poll.
        translationStatus = "error"
    }

    // Turning off the platform default width lets the Surface below take 94% of the width and 90%
    // of the height.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.94f)
                .fillMaxHeight(0.9f),
            shape = MaterialTheme.shapes.large,
            color = Color(0xFFFAFAFA)
        ) {
            // The arguments are positional, so their order must match LyricsDialogContent's
            // parameter list exactly.
            LyricsDialogContent(
                requestTick, { requestTick = it }, draft, { draft = it }, data, editing, { editing = it },
                onDismiss, track, artist, translationStatus, loading, translation, showHu, { showHu = it },
                transPrefs, lines, positionMs, onSeek, onSelect, error, { error = it }, selected, ctx,
                saving, { saving = it }, scope,
            )
        }
    }
}

internal suspend fun loadLyrics(
    artist: String,
    track: Track,
    setLoading: (Boolean) -> Unit,
    setError: (String?) -> Unit,
    setData: (LyricsResponse?) -> Unit,
) {
    // The old error is cleared before the request, and finally sets loading to false whether the
    // search succeeds or fails.
    setLoading(true); setError(null)
    try {
        setData(LyricsApi.instance.search(artist, track.title, track.id))
    } catch (e: Exception) {
        setError("Nem sikerült lekérni a dalszöveget: ${e.message}")
    } finally { setLoading(false) }
}

/** Szinkronizált dalszöveg: a lejátszási pozíció alapján követi az aktív sort és odagörget. */
@Composable
internal fun SyncedLyrics(
    lines: List<LrcLine>,
    positionMs: () -> Long?,
    onSeek: (Long) -> Unit,
    faintBelow: Double = 0.7,
    translation: Map<String, TranslatedEntry> = emptyMap(),
    showHu: Boolean = true,
    selected: Pair<Int, Int> = -1 to -1,
    onSelect: (Int, Int) -> Unit = { _, _ -> },
) {
    val listState = rememberLazyListState()
    // Goes back to -1 whenever a new list of lines arrives.
    var activeIdx by remember(lines) { mutableStateOf(-1) }
    LaunchedEffect(lines) {
        // Runs until the effect is cancelled, either by new lines or by leaving composition.
        while (isActive) {
            val p = positionMs()
            // There is a 150 ms lookahead: at 9,900 ms a line starting at 10,000 is already
            // active. A null position means no line is active.
            activeIdx = if (p == null) -1 else Lrc.activeIndex(lines, p + 150)
            delay(100)
        }
    }
    // Az aktív sort a látható terület felső harmadába görgetjük.
    LaunchedEffect(activeIdx) {
        // With no active line, the list stays where the user left it.
        if (activeIdx < 0) return@LaunchedEffect
        val viewportHeight = listState.layoutInfo.viewportSize.height
        // The negative offset places the item a third of the way down: in a 900 px viewport it
        // lands 300 px from the top.
        listState.animateScrollToItem(activeIdx, -viewportHeight / 3)
    }

    LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
        itemsIndexed(lines) { i, _ ->
            SyncedLyricsItem(lines, i, faintBelow, translation, showHu, selected, onSelect, onSeek, activeIdx)
        }
    }
}

/** Egyszerű (nem szinkronizált) szöveg, a fordítás itt is soronként. */
@Composable
internal fun PlainTranslatedLyrics(
    text: String,
    translation: Map<String, TranslatedEntry>,
    showHu: Boolean,
    selected: Pair<Int, Int>,
    onSelect: (Int, Int) -> Unit,
) {
    // Blank lines are kept as items, so row indices match the line numbers of the text.
    val lines = remember(text) { text.lines() }
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        itemsIndexed(lines) { i, _ ->
            PlainTranslatedItem(lines, i, translation, showHu, selected, onSelect)
        }
    }
}
