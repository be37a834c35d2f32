/*
 * Turns a video load for one artist into a no-argument callback. Invoking it launches
 * loadArtistVideos in the supplied coroutine scope. It passes along the artist id, the shared
 * video list and the loading, error, data, hiddenState and current-video state holders.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zensavio.musicplayer.api.ArtistApi
import com.zensavio.musicplayer.model.ArtistVideo
import com.zensavio.musicplayer.model.ArtistVideosResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LoadVideosAction(
    private val scope: CoroutineScope,
    private val api: ArtistApi,
    private val artistId: Int,
    private val videos: SnapshotStateList<ArtistVideo>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val dataState: MutableState<ArtistVideosResponse?>,
    private val hiddenState: MutableState<Int>,
    private val currentState: MutableState<ArtistVideo?>,
) : () -> Unit {
    override fun invoke() {
        // launch returns at once, so invoke never blocks the caller. Each call starts its own
        // coroutine, which is cancelled along with scope.
        scope.launch {
            loadArtistVideos(api, artistId, videos, loadingState, errorState, dataState, hiddenState, currentState)
        }
    }
}
