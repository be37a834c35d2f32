/*
 * Function object for picking a track from a shown list: it makes that list the queue, records its
 * source playlist id, then selects the track.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.StyleInfo
import com.zensavio.musicplayer.model.Track

internal class TrackSelectAction(
    private val shownTracks: List<Track>,
    private val playlist: MutableState<List<Track>>,
    private val styleFilter: MutableState<StyleInfo?>,
    private val artists: MutableState<List<Artist>>,
    private val selectedFilter: MutableState<String>,
    private val queuePlaylistId: MutableState<Int?>,
    private val selectedTrack: MutableState<Track?>
) : (Track) -> Unit {
    override fun invoke(track: Track) {
        playlist.value = shownTracks
        // The queue only belongs to a playlist when a playlist filter is selected and no style filter is active
        queuePlaylistId.value = if (!styleActive(styleFilter, artists)) {
            // Example: "playlist_12" yields 12, while "playlist_abc" or any other filter yields
            // null.
            selectedFilter.value.takeIf { it.startsWith("playlist_") }?.removePrefix("playlist_")?.toIntOrNull()
        } else null
        // Selection is set last, once the queue and its playlist id are already in place.
        selectedTrack.value = track
    }
}
