package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import kotlin.jvm.internal.Ref

/**
 * Makes [queue] the queue and the shown track list and plays its first track. The queue belongs
 * to a playlist only when a playlist filter is selected. Selecting the already selected track
 * would not register as a change, so that one is restarted through playTrackRef.
 */
internal fun playList(
    playTrackRef: Ref.ObjectRef<(Track, Long) -> Unit>,
    playlistState: MutableState<List<Track>>,
    tracksState: MutableState<List<Track>>,
    selectedFilterState: MutableState<String>,
    queuePlaylistIdState: MutableState<Int?>,
    selectedTrackState: MutableState<Track?>,
    queue: List<Track>,
) {
    val first = queue.firstOrNull() ?: return
    playlistState.value = queue
    tracksState.value = queue
    queuePlaylistIdState.value =
        selectedFilterState.value.takeIf { it.startsWith("playlist_") }?.removePrefix("playlist_")?.toIntOrNull()
    if (selectedTrackState.value?.id == first.id) playTrackRef.element(first, 0L)
    else selectedTrackState.value = first
}
