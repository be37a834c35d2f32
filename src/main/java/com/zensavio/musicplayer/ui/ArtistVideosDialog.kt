/*
 * Dialog that lists an artist's videos and plays the selected one in an embedded WebView above the
 * list. On first composition, and again for each new artistId, LoadVideosAction fills the shared
 * state. All state (list, loading flag, error, response, hidden count, current video) is keyed on
 * artistId, so a new artist starts empty instead of showing the previous artist's data. The load,
 * restore and list actions receive the same state objects and update them in place, and that
 * drives what the dialog shows: a progress bar, an error line, an empty note, a restore button for
 * hidden videos, and the list.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.zensavio.musicplayer.api.ApiService
import com.zensavio.musicplayer.api.ArtistApi
import com.zensavio.musicplayer.model.ArtistVideo
import com.zensavio.musicplayer.model.ArtistVideosResponse

/** Az előadó videói: lista, lejátszás a WebView-ban, elrejtés, visszaállítás, megnyitás YouTube-on. */
@Composable
fun ArtistVideosDialog(
    artistId: Int,
    artistName: String,
    onDismiss: () -> Unit,
    onPlay: () -> Unit = {},
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Created once per composition of the dialog and not keyed on artistId, so it survives a
    // change of artist.
    val api = remember { ApiService.retrofit.create(ArtistApi::class.java) }
    val videos = remember(artistId) { mutableStateListOf<ArtistVideo>() }
    val loadingState = remember(artistId) { mutableStateOf(false) }
    val errorState = remember(artistId) { mutableStateOf<String?>(null) }
    val dataState = remember(artistId) { mutableStateOf<ArtistVideosResponse?>(null) }
    val hiddenState = remember(artistId) { mutableStateOf(0) }
    val currentState = remember(artistId) { mutableStateOf<ArtistVideo?>(null) }

    // Starts the load on first composition and again whenever artistId changes.
    LaunchedEffect(artistId) {
        LoadVideosAction(scope, api, artistId, videos, loadingState, errorState, dataState, hiddenState, currentState)()
    }

    // With the platform default width off, the surface can take 94% of the screen width and 90% of
    // its height.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(
            modifier = Modifier.fillMaxWidth(0.94f).fillMaxHeight(0.9f),
            shape = MaterialTheme.shapes.large,
            color = Color(0xFFFAFAFA)
        ) {
            Column(Modifier.padding(12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "$artistName – videók",
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold
                    )
                    TextButton(onClick = onDismiss) { Text("Bezárás") }
                }
                // The player area exists only while currentState holds a video; setting it to null
                // removes the WebView from the composition.
                currentState.value?.let { video ->
                    // The WebView is released (blank page, destroy) when it leaves the composition.
                    AndroidView(
                        factory = VideoWebViewFactory,
                        modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f),
                        onRelease = VideoWebViewReleaser,
                        // The tag keeps a recomposition from reloading the video that is already playing.
                        update = { web ->
                            if (web.tag != video.videoId) {
                                web.tag = video.videoId
                                // The embed page is asked to autoplay, so choosing a video starts
                                // it without a second tap inside the WebView.
                                web.loadUrl("https://www.youtube.com/embed/${video.videoId}?autoplay=1")
                            }
                        }
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(video.title, modifier = Modifier.weight(1f), maxLines = 1, style = MaterialTheme.typography.bodyMedium)
                        // The action gets this video and the context, so it always opens the video
                        // currently shown.
                        TextButton(onClick = OpenOnYoutubeAction(video, context)) { Text("Megnyitás YouTube-on") }
                    }
                }
                // The bar shows only while loadingState is true, which the load and restore
                // actions control.
                if (loadingState.value) LinearProgressIndicator(Modifier.fillMaxWidth())
                errorState.value?.let { Text(it, color = Color(0xFFC62828), style = MaterialTheme.typography.bodySmall) }
                // The empty note needs both no load in progress and no error, so a failed load
                // shows only the error line, not also the note.
                if (!loadingState.value && errorState.value == null && videos.isEmpty()) {
                    Text("Nincs videó.", color = Color(0xFF757575))
                }
                // The button shows only when at least one video is hidden, and its label carries
                // the count; it hands the same state objects to the restore action, which
                // refreshes the list.
                if (hiddenState.value > 0) {
                    TextButton(
                        onClick = RestoreVideosAction(
                            scope, api, artistId, context,
                            videos, loadingState, errorState, dataState, hiddenState, currentState,
                        )
                    ) { Text("Elrejtettek visszaállítása (${hiddenState.value})") }
                }
                // weight(1f) gives the list the height left after the header, player and status
                // lines, so it scrolls inside the dialog; its items share scope, api, hiddenState
                // and currentState with the dialog.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    content = VideoItemsList(videos, onPlay, currentState, scope, hiddenState, api, artistId, context)
                )
            }
        }
    }
}
