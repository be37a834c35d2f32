/*
 * Packages the arguments of restoreVideos into a no-argument callback. A UI element can then
 * trigger a restore without holding the API, artist id, context or Compose state holders itself.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zensavio.musicplayer.api.ArtistApi
import com.zensavio.musicplayer.model.ArtistVideo
import com.zensavio.musicplayer.model.ArtistVideosResponse
import kotlinx.coroutines.CoroutineScope

internal class RestoreVideosAction(
    private val scope: CoroutineScope,
    private val api: ArtistApi,
    private val artistId: Int,
    private val context: Context,
    private val videos: SnapshotStateList<ArtistVideo>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val dataState: MutableState<ArtistVideosResponse?>,
    private val hiddenState: MutableState<Int>,
    private val currentState: MutableState<ArtistVideo?>,
) : () -> Unit {
    /**
     * Unlike LoadVideosAction, no coroutine is launched here. scope is handed to restoreVideos,
     * which must return Unit for this expression body to satisfy () -> Unit.
     */
    override fun invoke() =
        restoreVideos(
            scope, api, artistId, context,
            videos, loadingState, errorState, dataState, hiddenState, currentState,
        )
}
