/*
 * Launches the server call that hides one of an artist's videos. Only a successful reply changes
 * the dialog state, and the WebView goes away if the hidden video was the one playing. A non-2xx
 * reply or any exception only shows a short toast, leaving the list and count as they were.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zensavio.musicplayer.api.ArtistApi
import com.zensavio.musicplayer.model.ArtistVideo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Hides the video on the server; on success it leaves the list and the hidden count grows. */
internal fun hide(
    videos: SnapshotStateList<ArtistVideo>,
    scope: CoroutineScope,
    hiddenState: MutableState<Int>,
    currentState: MutableState<ArtistVideo?>,
    api: ArtistApi,
    artistId: Int,
    context: Context,
    video: ArtistVideo,
) {
    scope.launch {
        try {
            val res = api.hideVideo(artistId, video.videoId)
            // A non-2xx reply is turned into an exception, so it takes the same toast path as a
            // network failure.
            if (!res.isSuccessful) throw Exception("HTTP ${res.code()}")
            videos.remove(video)
            hiddenState.value = hiddenState.value + 1
            if (currentState.value?.videoId == video.videoId) currentState.value = null
        } catch (e: Exception) {
            Toast.makeText(context, "Nem sikerült elrejteni: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
