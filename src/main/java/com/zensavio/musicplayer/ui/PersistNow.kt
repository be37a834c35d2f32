package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.player.MusicPlayerManager
import com.zensavio.musicplayer.state.QueueStore
import com.zensavio.musicplayer.state.SavedQueue

/**
 * Saves the queue, the current track, the view and the scroll positions, and the position in the
 * current track, unless persistence is frozen.
 */
internal fun persistNow(
    context: Context,
    persistenceFrozen: MutableState<Boolean>,
    trackListState: LazyListState,
    albumListState: LazyListState,
    tracks: MutableState<List<Track>>,
    playlist: MutableState<List<Track>>,
    selectedTrack: MutableState<Track?>,
    selectedFilter: MutableState<String>,
    selectedArtistId: MutableState<Int>,
    selectedAlbum: MutableState<Album?>,
    artistAlbumMode: MutableState<Boolean>,
    queuePlaylistId: MutableState<Int?>,
    albums: MutableState<List<Album>>,
    playerManager: MusicPlayerManager,
    resumeAtMs: MutableState<Long>
) {
    if (persistenceFrozen.value) return
    val track = selectedTrack.value
    // The track list is stored once when it is the queue itself.
    val tracksIsQueue = tracks.value == playlist.value
    saveQueue(
        context,
        SavedQueue(
            queue = playlist.value,
            currentId = track?.id,
            filter = selectedFilter.value,
            artistId = selectedArtistId.value,
            album = selectedAlbum.value,
            artistAlbumMode = artistAlbumMode.value,
            queuePlaylistId = queuePlaylistId.value,
            tracks = if (tracksIsQueue) null else tracks.value,
            tracksIsQueue = tracksIsQueue,
            albums = albums.value,
            trackScroll = trackListState.firstVisibleItemIndex,
            trackScrollOffset = trackListState.firstVisibleItemScrollOffset,
            albumScroll = albumListState.firstVisibleItemIndex,
            albumScrollOffset = albumListState.firstVisibleItemScrollOffset,
        )
    )
    // The player's position when it holds the track, otherwise the position it is to resume at.
    if (track != null) {
        val position = if (playerManager.currentTrack?.id == track.id) playerManager.positionMs() else resumeAtMs.value
        QueueStore.savePosition(context, track.id, position, now = true)
    }
}
