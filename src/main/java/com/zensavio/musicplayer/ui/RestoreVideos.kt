/*
 * Launches one coroutine that asks the API to restore the artist's hidden videos and, only after a
 * successful reply, reloads the list through loadArtistVideos with all the passed-in states. Any
 * failure ends as a short toast.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zensavio.musicplayer.api.ArtistApi
import com.zensavio.musicplayer.model.ArtistVideo
import com.zensavio.musicplayer.model.ArtistVideosResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Restores every hidden video of the artist on the server, then reloads the list. */
internal fun restoreVideos(
    scope: CoroutineScope,
    api: ArtistApi,
    artistId: Int,
    context: Context,
    videos: SnapshotStateList<ArtistVideo>,
    loadingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    dataState: MutableState<ArtistVideosResponse?>,
    hiddenState: MutableState<Int>,
    currentState: MutableState<ArtistVideo?>,
) {
    scope.launch {
        try {
            val res = api.restoreVideos(artistId)
            // A non-successful response becomes an exception, so HTTP and network failures share
            // one catch and the reload is skipped. For example, a 500 reply shows "HTTP 500" in
            // the toast.
            if (!res.isSuccessful) throw Exception("HTTP ${res.code()}")
            loadArtistVideos(api, artistId, videos, loadingState, errorState, dataState, hiddenState, currentState)
        } catch (e: Exception) {
            Toast.makeText(context, "Nem sikerült visszaállítani: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
