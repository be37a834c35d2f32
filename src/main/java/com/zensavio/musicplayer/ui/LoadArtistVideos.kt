/*
 * Fetches one artist's videos into Compose state. The loading flag brackets the request. Only a
 * successful response replaces the stored response, the list, the hidden count and the current
 * video; any exception leaves them as they were and sets the error text.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zensavio.musicplayer.api.ArtistApi
import com.zensavio.musicplayer.model.ArtistVideo
import com.zensavio.musicplayer.model.ArtistVideosResponse

/** Loads the artist's videos into the list; the playing video stays only if it is still listed. */
internal suspend fun loadArtistVideos(
    api: ArtistApi,
    artistId: Int,
    videos: SnapshotStateList<ArtistVideo>,
    loadingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    dataState: MutableState<ArtistVideosResponse?>,
    hiddenState: MutableState<Int>,
    currentState: MutableState<ArtistVideo?>,
) {
    loadingState.value = true
    errorState.value = null
    try {
        val r = api.getArtistVideos(artistId)
        dataState.value = r
        videos.clear()
        videos.addAll(r.videos)
        hiddenState.value = r.hidden
        // The match is by videoId, not by equality. If the new list has no video with that id, the
        // current video becomes null.
        currentState.value = currentState.value?.takeIf { c -> r.videos.any { it.videoId == c.videoId } }
    } catch (e: Exception) {
        errorState.value = "Nem sikerült betölteni a videókat: ${e.message}"
    } finally {
        loadingState.value = false
    }
}
