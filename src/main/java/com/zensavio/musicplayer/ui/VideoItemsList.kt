/*
 * Fills a lazy list with one VideoRow per entry of videos, keyed by videoId so rows keep their
 * identity as the list changes. Each row compares its video with the current one to show whether
 * it is playing. A row hides itself through hide, and on play runs onPlay before recording its
 * video as current.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zensavio.musicplayer.api.ArtistApi
import com.zensavio.musicplayer.model.ArtistVideo
import kotlinx.coroutines.CoroutineScope

internal class VideoItemsList(
    private val videos: SnapshotStateList<ArtistVideo>,
    private val onPlay: () -> Unit,
    private val currentState: MutableState<ArtistVideo?>,
    private val scope: CoroutineScope,
    private val hiddenState: MutableState<Int>,
    private val api: ArtistApi,
    private val artistId: Int,
    private val context: Context,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Keys must be unique, so two videos sharing a videoId make the lazy list fail at runtime.
        lazyColumn.items(count = videos.size, key = { index ->
            videos[index].videoId
        }) { index ->
            val video = videos[index]
            // Compares by videoId, not object identity. When no video is current, the comparison
            // is against null.
            val isPlaying = video.videoId == currentVideo(currentState)?.videoId
            // Rebuilt on each recomposition and captures this row's video, so the matching entry
            // is the one hidden.
            val onHide = {
                hide(
                    videos, scope, hiddenState, currentState, api, artistId, context,
                    video
                )
            }
            // remember keeps the same lambda until onPlay, currentState or video changes, giving
            // VideoRow a stable callback.
            val videoPlayListener = remember(onPlay, currentState, video) {
                {
                    // onPlay runs while the previous video is still current, and only then is this
                    // video set.
                    onPlay()
                    setCurrentVideo(currentState, video)
                }
            }
            VideoRow(
                video = video,
                isPlaying = isPlaying,
                onHide = onHide,
                onPlay = videoPlayListener
            )
        }
    }

}
