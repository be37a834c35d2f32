/*
 * Renders the body of the lyrics dialog from state that the caller owns and passes in with
 * setters. The body has a header with a close button, a toolbar row for translation and editing,
 * an error line, and a main area. The main area shows a spinner, the editor, synced lines, plain
 * lyrics or a not-found note. Saving runs in the caller's scope and, on success, reloads the
 * lyrics into local state that then takes precedence over the passed data. Both local states are
 * keyed on data, so a new response from the caller discards any reloaded copy and reload spinner.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zensavio.musicplayer.api.LyricsApi
import com.zensavio.musicplayer.api.LyricsResponse
import com.zensavio.musicplayer.api.SaveLyricsRequest
import com.zensavio.musicplayer.model.Track
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A dalszöveg-párbeszéd tartalma: fejléc, fordítás- és szerkesztőgombok, maga a szöveg vagy a szerkesztő. */
@Composable
internal fun LyricsDialogContent(
    requestTick: Int, setRequestTick: (Int) -> Unit,
    draft: String, setDraft: (String) -> Unit,
    data: LyricsResponse?,
    editing: Boolean, setEditing: (Boolean) -> Unit,
    onDismiss: () -> Unit,
    track: Track,
    artist: String,
    translationStatus: String,
    loading: Boolean,
    translation: Map<String, TranslatedEntry>,
    showHu: Boolean, setShowHu: (Boolean) -> Unit,
    transPrefs: SharedPreferences,
    lines: List<LrcLine>,
    positionMs: () -> Long?,
    onSeek: (Long) -> Unit,
    onSelect: (Int, Int) -> Unit,
    error: String?, setError: (String?) -> Unit,
    selected: Pair<Int, Int>,
    ctx: Context,
    saving: Boolean, setSaving: (Boolean) -> Unit,
    scope: CoroutineScope,
) {
    // Mentés után a szöveget újratöltjük; amíg nincs újratöltött válasz, a párbeszéd adatai látszanak.
    var reloaded by remember(data) { mutableStateOf<LyricsResponse?>(null) }
    var reloading by remember(data) { mutableStateOf(false) }
    val shown = reloaded ?: data
    // The lines are reparsed only when lines or the reloaded response change. Without a reload,
    // the caller's already parsed lines are used unchanged.
    val shownLines = remember(lines, reloaded) {
        reloaded?.let { Lrc.parse(it.syncedLyrics, it.lineConfidence) } ?: lines
    }

    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(track.title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                Text(artist, style = MaterialTheme.typography.bodyMedium, color = Color(0xFF757575))
            }
            TextButton(onClick = onDismiss) { Text("Bezárás") }
        }

        // The toolbar is hidden while loading, reloading or editing, and when no response exists
        // yet. Edit therefore never opens on missing data.
        if (!loading && !reloading && !editing && shown != null) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (!shown.lyrics.isNullOrBlank()) {
                    // Kész fordításnál csak az elavult vagy hibás állapot kér újat.
                    if (translationStatus == "pending") {
                        CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                        Text("Fordítás…", style = MaterialTheme.typography.bodySmall)
                    } else if (translation.isEmpty() || translationStatus == "stale" || translationStatus == "error") {
                        // Bumping the tick is the only signal this composable sends. What it
                        // triggers is decided by the caller that observes requestTick.
                        TextButton(onClick = { setRequestTick(requestTick + 1) }) {
                            Text(
                                text = when (translationStatus) {
                                    "stale" -> "Újrafordítás"
                                    "error" -> "Fordítás újra"
                                    else -> "Fordítás kérése"
                                },
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    if (translation.isNotEmpty()) {
                        // The flipped value is computed from showHu as it was at composition. The
                        // state setter and the stored preference therefore both receive the same
                        // new value.
                        TextButton(onClick = {
                            setShowHu(!showHu)
                            transPrefs.edit().putBoolean(TRANSLATION_PREF, !showHu).apply()
                        }) { Text(if (showHu) "HU ki" else "HU be") }
                    }
                }
                // The draft starts from the shown text, which after a save and reload is the
                // reloaded lyrics. Null lyrics start an empty draft.
                TextButton(onClick = {
                    setDraft(shown.lyrics ?: "")
                    setEditing(true)
                }) { Text("Szerkesztés") }
            }
        }

        error?.let { Text(it, color = Color(0xFFC62828), style = MaterialTheme.typography.bodySmall) }

        Box(Modifier.weight(1f).fillMaxWidth()) {
            when {
                // Loading and reloading take precedence over editing. After a successful save, the
                // spinner replaces the closed editor until the reload ends.
                loading || reloading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                editing -> Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        value = draft, onValueChange = setDraft,
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        label = { Text("Dalszöveg (LRC időbélyegekkel is)") }
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        TextButton(onClick = { setEditing(false) }) { Text("Mégse") }
                        // The button is disabled while saving, so a second tap cannot send another
                        // save. Saving is reset in finally on every outcome, including a thrown
                        // error.
                        Button(enabled = !saving, onClick = {
                            setSaving(true)
                            scope.launch {
                                try {
                                    // The request sends the draft value captured by this click's
                                    // lambda, that is, the text as of the latest recomposition.
                                    val result = LyricsApi.instance.save(track.id, SaveLyricsRequest(draft))
                                    // A visszaadott vagy dobott hiba nyitva hagyja a szerkesztőt; csak a siker zárja és tölt újra.
                                    if (result.error != null) setError(result.error)
                                    else { setEditing(false); loadLyrics(artist, track, { reloading = it }, setError, { reloaded = it }) }
                                } catch (ex: Exception) { setError("A mentés nem sikerült: ${ex.message}") }
                                finally { setSaving(false) }
                            }
                        }) { Text(if (saving) "Mentés…" else "Mentés") }
                    }
                }
                // With no response and nothing loading, the area stays empty.
                shown == null -> {}
                // Instrumental is checked before the lyric forms, so a flagged track shows the
                // note even if lyrics came back.
                shown.instrumental == true -> LyricsNotFound("Instrumentális szám — nincs dalszöveg.", shown.searchUrl, ctx)
                // Synced lines win over plain text. A missing faintBelow threshold defaults to
                // 0.7.
                shownLines.isNotEmpty() -> SyncedLyrics(
                    shownLines, positionMs, onSeek, shown.faintBelow ?: 0.7, translation, showHu, selected, onSelect,
                )
                !shown.lyrics.isNullOrBlank() -> PlainTranslatedLyrics(shown.lyrics, translation, showHu, selected, onSelect)
                else -> LyricsNotFound("Nem található dalszöveg.", shown.searchUrl, ctx)
            }
        }
    }
}

/**
 * Shows the message and, only when the response carried a search URL, a button that opens it
 * through LyricsOpenUrl.
 */
@Composable
private fun LyricsNotFound(text: String, searchUrl: String?, ctx: Context) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(text, style = MaterialTheme.typography.bodyLarge, color = Color(0xFF757575))
        searchUrl?.let { TextButton(onClick = LyricsOpenUrl(ctx, it)) { Text("Keresés a weben") } }
    }
}
