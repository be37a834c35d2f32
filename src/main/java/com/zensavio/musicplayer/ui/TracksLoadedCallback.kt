/*
 * Handles a finished track load by making the loaded list both the browse list and the active
 * playlist, clearing the queue playlist id and moving to the list's first track. Usually it only
 * reassigns the selection. When the first track is already selected, it calls playTrack directly
 * from position zero instead. Most constructor parameters exist only to be forwarded to that
 * playTrack call.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.zensavio.musicplayer.cache.TrackCache
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.StyleInfo
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.player.MusicPlayerManager
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Replaces the track list and playlist with a freshly loaded list and selects its first track,
 * restarting playback if that track is already selected.
 */
internal class TracksLoadedCallback(
    private val tracksState: MutableState<List<Track>>,
    private val playlistState: MutableState<List<Track>>,
    private val queuePlaylistIdState: MutableState<Int?>,
    private val selectedTrackState: MutableState<Track?>,
    private val playerManager: MusicPlayerManager,
    private val context: Context,
    private val cache: TrackCache,
    private val progressJobState: MutableState<Job?>,
    private val playerProgressState: MutableState<Float>,
    private val isBufferingState: MutableState<Boolean>,
    private val isPlayingState: MutableState<Boolean>,
    private val resumeAtMsState: MutableState<Long>,
    private val offlineDownloadsState: MutableState<Boolean>,
    private val preloadCacheIds: SnapshotStateList<Int>,
    private val errorCount: AtomicInteger,
    private val styleFilterState: MutableState<StyleInfo?>,
    private val artistsState: MutableState<List<Artist>>,
    private val styleArtistIds: Set<Int>,
    private val styleArtistNames: Set<String>,
    private val scope: CoroutineScope,
    private val playerDurationMsState: MutableState<Long>,
    private val playerPositionMsState: MutableState<Long>,
    private val persistenceFrozenState: MutableState<Boolean>
) : (List<Track>) -> Unit {
    override fun invoke(list: List<Track>) {
        // An empty list is ignored entirely, so the previous tracks, playlist and selection stay
        // in place.
        if (list.isNotEmpty()) {
            tracksState.value = list
            playlistState.value = list
            // Reset to null alongside the playlist replacement, so no queue playlist id stays
            // paired with the new list.
            queuePlaylistIdState.value = null
            val track = list.first()
            val current = selectedTrackState.value
            // Compared by id, not by object, so a reloaded copy of the selected track counts as
            // the same track. For example, with current id 7, a loaded list [7, 9, 12] restarts
            // track 7 at 0 ms, while a loaded list [9, 12] selects 9.
            if (current != null && track.id == current.id) {
                // Zeroed before playTrack receives this state, so any saved offset is discarded
                // for the restart.
                resumeAtMsState.value = 0L
                playTrack(
                    playerManager,
                    context,
                    cache,
                    progressJobState,
                    playerProgressState,
                    isBufferingState,
                    isPlayingState,
                    resumeAtMsState,
                    offlineDownloadsState,
                    playlistState,
                    preloadCacheIds,
                    errorCount,
                    styleFilterState,
                    artistsState,
                    styleArtistIds,
                    styleArtistNames,
                    selectedTrackState,
                    scope,
                    playerDurationMsState,
                    playerPositionMsState,
                    persistenceFrozenState,
                    track
                )
            } else {
                selectedTrackState.value = track
            }
        }
    }
}
