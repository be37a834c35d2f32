/*
 * Lets the user pair the phone with a server once, queue one album or playlist link for download,
 * and watch and cancel the resulting jobs, all inside one Compose dialog. DownloadDialog keeps all
 * UI state in remembered mutable states and passes setter lambdas to the plain functions pair,
 * start and cancel. Those functions launch coroutines on the dialog's scope and report back only
 * through the setters. While paired, an effect polls the job list every two seconds. Every failure
 * goes through describe, which on HTTP 401 clears the stored pairing and switches the dialog back
 * to the pairing form.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.zensavio.musicplayer.api.ApiService
import com.zensavio.musicplayer.api.DeviceAuth
import com.zensavio.musicplayer.api.DownloadApi
import com.zensavio.musicplayer.api.DownloadJob
import com.zensavio.musicplayer.api.PairRequest
import com.zensavio.musicplayer.api.QueueItem
import com.zensavio.musicplayer.api.QueueRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException

// A Média Center oldalai; böngészőben nyílnak meg.
private const val DOWNLOAD_PAGE = "https://media-center.example/media/letoltes"
private const val MAINTENANCE_PAGE = "https://media-center.example/media/karbantartas"

/**
 * A letöltés-sor kezelése az appból: egyetlen link→sor, a folyamatban lévő
 * letöltések listája, és az egyszeri párosítás (kód a Média Center
 * Karbantartás lapjáról).
 */
@Composable
fun DownloadDialog(
    initialUrl: String?,
    onDismiss: () -> Unit,
    onLibraryChanged: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered so that a recomposition reuses the same API proxy instead of creating a new one
    // from the Retrofit instance.
    val api = remember { ApiService.retrofit.create(DownloadApi::class.java) }

    // DeviceAuth.token is read only on first composition; after that, pairing changes arrive only
    // through setters (pair, describe, the unpair button).
    val pairedState = remember { mutableStateOf(DeviceAuth.token != null) }
    var paired by pairedState
    val codeState = remember { mutableStateOf("") }
    var code by codeState
    // The link field is seeded once, because remember has no key here; a later change of
    // initialUrl does not overwrite what is in the field.
    var url by remember { mutableStateOf(initialUrl ?: "") }
    var busy by remember { mutableStateOf(false) }
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    var info by remember { mutableStateOf<String?>(null) }
    val jobsState = remember { mutableStateOf<List<DownloadJob>>(emptyList()) }
    var jobs by jobsState

    // Folyamatban lévő letöltések figyelése, amíg nyitva a párbeszéd. Amikor egy
    // feladat kikerül az aktívak közül, új lehet a könyvtárban — szólunk a hívónak.
    LaunchedEffect(paired) {
        // The effect is keyed on paired. Turning it false cancels the running loop, and turning it
        // true again restarts the loop with an empty previous set.
        if (!paired) return@LaunchedEffect
        var previousActive = emptySet<String>()
        while (true) {
            try {
                val fresh = api.jobs().jobs
                val active = fresh.filter { it.active }.map { it.id }.toSet()
                // An id that was active on the last poll and is not active now triggers one
                // callback. For example, previous {a, b} and now {b} means a finished. This
                // includes a job that vanished from the list. The first poll never fires, because
                // previous starts empty.
                if ((previousActive - active).isNotEmpty()) onLibraryChanged()
                previousActive = active
                jobs = fresh
            } catch (e: Exception) {
                // Only a 401 ends polling. Any other failure is ignored and retried after the
                // delay. The empty fallback is never shown, because describe returns a fixed text
                // for 401.
                if (e is HttpException && e.code() == 401) {
                    error = describe(context, { paired = it }, e, "")
                    return@LaunchedEffect
                }
            }
            // Waits 2,000 ms between polls, counted after each response or failure.
            delay(2_000)
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        // Teljes szélességű bezáró gomb a láblécben.
        confirmButton = {
            Button(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF616161))
            ) { Text("Bezárás") }
        },
        dismissButton = null,
        title = { Text("Letöltés") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The pairing form and the link form are mutually exclusive, and both follow the
                // same paired state.
                if (!paired) {
                    Text(
                        "Ehhez a telefont egyszer párosítani kell: a Média Center Karbantartás lapján kérj egy párosító kódot, és írd be ide.",
                        style = MaterialTheme.typography.bodyMedium
                    )
                    OutlinedTextField(
                        value = code, onValueChange = CodeChangeHandler(codeState),
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Párosító kód") },
                        singleLine = true
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The button is disabled while a request runs or the code is blank, so at
                        // most one pairing request from this button is in flight.
                        Button(
                            onClick = { pair(scope, { busy = it }, { error = it }, api, context, code, { code = it }, { paired = it }, { info = it }) },
                            enabled = !busy && code.isNotBlank()
                        ) { Text("Párosítás") }
                        TextButton(onClick = { openPage(context, MAINTENANCE_PAGE) }) {
                            Text("Karbantartás")
                        }
                    }
                } else {
                    OutlinedTextField(
                        value = url, onValueChange = { url = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Link") },
                        singleLine = true
                    )
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The same busy gate as pairing. Since both forms share busy, a pending
                        // request blocks whichever form is visible.
                        Button(
                            onClick = { start(scope, { url = it }, { busy = it }, { error = it }, { info = it }, api, context, { paired = it }, url) },
                            enabled = !busy && url.isNotBlank()
                        ) { Text("Letöltés") }
                        if (busy) CircularProgressIndicator(Modifier.padding(4.dp), strokeWidth = 2.dp)
                    }
                }

                // info and error can appear together. start clears both before its request, while
                // pair clears only error.
                info?.let { Text(it, color = Color(0xFF2E7D32), style = MaterialTheme.typography.bodySmall) }
                error?.let { Text(it, color = Color(0xFFC62828), style = MaterialTheme.typography.bodySmall) }

                if (paired && jobs.isNotEmpty()) {
                    // The height cap keeps a long job list scrolling inside the dialog instead of
                    // pushing the footer away.
                    LazyColumn(
                        modifier = Modifier.heightIn(max = 280.dp),
                        content = JobListBuilder(jobsState, scope, api, context, pairedState, errorState)
                    )
                }

                if (paired) {
                    Row(horizontalArrangement = Arrangement.Start) {
                        TextButton(onClick = { openPage(context, DOWNLOAD_PAGE) }) {
                            Text("Letöltő megnyitása a Média Centerben")
                        }
                        // Local unpairing clears the token, which cancels the polling effect via
                        // paired. Emptying jobs keeps an old list from reappearing after
                        // re-pairing, before the first poll.
                        TextButton(onClick = {
                            DeviceAuth.clear(context)
                            paired = false
                            jobs = emptyList()
                        }) { Text("Párosítás törlése") }
                    }
                }
            }
        },
        containerColor = Color.White
    )
}

internal fun openPage(context: Context, url: String) {
    // FLAG_ACTIVITY_NEW_TASK lets the view intent start even when the composition's context is not
    // an Activity.
    context.startActivity(
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}

/** A hibaüzenet a szerver válaszából — vagy a hívó alapszövege. */
internal fun describe(context: Context, setPaired: (Boolean) -> Unit, e: Exception, fallback: String): String {
    // The 401 check comes first, so an expired pairing always yields the fixed re-pair text and
    // never the server's body.
    if (e is HttpException) {
        if (e.code() == 401) {
            // A párosítás visszavonva/lejárt — ne maradjunk „párosítva” állapotban.
            DeviceAuth.clear(context)
            setPaired(false)
            return "A telefon párosítása lejárt vagy vissza lett vonva. Kérj új kódot a Média Centerben."
        }
        val serverMsg = try {
            // The error body is parsed as JSON. The message field is preferred, then error. An
            // empty or non-JSON body lands in the catch and yields a blank string, so the fallback
            // is used.
            val body = e.response()?.errorBody()?.string() ?: ""
            val obj = JSONObject(body)
            obj.optString("message").ifBlank { obj.optString("error") }
        } catch (_: Exception) {
            ""
        }
        if (serverMsg.isNotBlank()) return serverMsg
    }
    // This covers non-HTTP failures and HTTP errors without a usable message. For example, the
    // fallback Nem sikerült leállítani with exception message timeout gives Nem sikerült
    // leállítani (timeout).
    return "$fallback (${e.message})"
}

internal fun pair(
    scope: CoroutineScope,
    setBusy: (Boolean) -> Unit, setError: (String?) -> Unit,
    api: DownloadApi, context: Context, code: String, setCode: (String) -> Unit,
    setPaired: (Boolean) -> Unit, setInfo: (String?) -> Unit
) {
    // busy and error are set synchronously before launching, so the button disables on the same
    // click.
    setBusy(true); setError(null)
    scope.launch {
        try {
            val res = api.pair(PairRequest(code.trim()))
            // The token is saved before paired flips to true, so the polling effect started by
            // that flip already finds the stored pairing.
            DeviceAuth.save(context, res.token, res.label)
            setPaired(true)
            setCode("")
            // A label of Konyha gives Párosítva: Konyha. and a null label gives just Párosítva.
            setInfo("Párosítva${res.label?.let { ": $it" } ?: ""}.")
        } catch (e: Exception) {
            setError(describe(context, setPaired, e, "Nem sikerült a párosítás"))
        } finally {
            // Runs on success, on failure and on cancellation, so busy cannot stay stuck true.
            setBusy(false)
        }
    }
}

internal fun start(
    scope: CoroutineScope,
    setUrl: (String) -> Unit,
    setBusy: (Boolean) -> Unit, setError: (String?) -> Unit, setInfo: (String?) -> Unit,
    api: DownloadApi, context: Context, setPaired: (Boolean) -> Unit, url: String
) {
    // The trimmed link is used both for resolve and as the fallback label.
    val link = url.trim()
    setBusy(true); setError(null); setInfo(null)
    scope.launch {
        try {
            val resolved = api.resolve(link)
            // Only these three kinds are queued. Any other kind, including unknown ones, gets the
            // artist-link message, and the finally block still clears busy.
            if (resolved.kind != "bandcamp_album" && resolved.kind != "album" && resolved.kind != "playlist") {
                setError("Ez egy előadó linkje. Az appból egy album linkjét lehet letölteni; az előadó albumait a Média Center letöltőjében választhatod ki.")
                return@launch
            }
            val isBandcampAlbum = resolved.kind == "bandcamp_album"
            // Az albumadatok csak a feladat címkéjéhez kellenek; ha nem
            // tölthetők be, a sorba állítás enélkül megy.
            val album = try {
                if (isBandcampAlbum) api.bandcampAlbum(resolved.id) else api.album(resolved.id)
            } catch (_: Exception) { null }
            // Exactly one item is queued, keyed by the resolved id. Title, artist and thumb stay
            // null when the album lookup failed.
            val res = api.queue(
                QueueRequest(
                    listOf(QueueItem(
                        resolved.id,
                        album?.title,
                        album?.artist,
                        album?.thumb
                    ))
                )
            )
            setInfo(
                when {
                    res.queued.isNotEmpty() -> {
                        // For example, artist X and title Y give X – Y. With one part present,
                        // only that part is shown. With both missing, the joined text is blank and
                        // the raw link is shown instead.
                        val label = listOfNotNull(album?.artist, album?.title)
                            .joinToString(" – ").ifBlank { link }
                        "Sorba állítva: $label"
                    }
                    // Priority order is queued, then the first skip reason, then a generic text. A
                    // skip with a null reason also gets the generic text.
                    res.skipped.isNotEmpty() -> res.skipped.first().reason ?: "Nem került a sorba."
                    else -> "Nem került a sorba."
                }
            )
            // Sikeres sorba állítás után ürüljön a mező.
            if (res.queued.isNotEmpty()) setUrl("")
        } catch (e: Exception) {
            setError(describe(context, setPaired, e, "Nem sikerült elindítani a letöltést"))
        } finally {
            setBusy(false)
        }
    }
}

internal fun cancel(
    scope: CoroutineScope,
    api: DownloadApi, context: Context, setPaired: (Boolean) -> Unit,
    setError: (String?) -> Unit, job: DownloadJob
) {
    // No busy flag or info text is set. The cancelled status appears only through the next poll,
    // while failures go through describe like the other requests.
    scope.launch {
        try {
            api.cancel(job.id)
        } catch (e: Exception) {
            setError(describe(context, setPaired, e, "Nem sikerült leállítani"))
        }
    }
}

@Composable
internal fun JobRow(job: DownloadJob, onCancel: () -> Unit) {
    // Skipped tracks count as finished. For example, 3 done, 1 skipped and 2 pending out of 6
    // shows 4 / 6 for a running job.
    val doneTracks = job.tracks.count { it.status == "done" || it.status == "skipped" }
    val total = job.tracks.size
    val status = buildString {
        append(
            when (job.status) {
                "queued" -> "sorban vár"
                "running" -> if (total > 0) "letöltés: $doneTracks / $total dal" else "letöltés…"
                "partial" -> "részben kész: $doneTracks / $total dal"
                "done" -> "kész${if (total > 0) ", $total dal" else ""}"
                "failed" -> "sikertelen"
                "cancelled" -> "leállítva"
                else -> job.status
            }
        )
        // Az üzenet csak futó feladatnál látszik, lezárt állapotban nem.
        job.message?.takeIf { job.active && it.isNotBlank() }?.let { append(" · $it") }
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            // Missing parts are dropped from the artist – title line, so a job with neither shows
            // an empty line.
            Text(
                listOfNotNull(job.artist, job.title).joinToString(" – "),
                maxLines = 2,
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                status,
                color = if (job.status == "failed") Color(0xFFC62828) else Color(0xFF757575),
                maxLines = 2,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // The cancel button follows the server's active flag, not the status string.
        if (job.active) {
            TextButton(onClick = onCancel) { Text("Leállítás") }
        }
    }
}
