/*
 * Turns a rating key press into at most one applyPreference request, guarded by a shared busy flag
 * so that presses made while a request runs are dropped. The completion callback clears the flag
 * and may advance the selection. The returned Boolean reports whether a track was selected, not
 * whether a request was sent.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.StyleInfo
import com.zensavio.musicplayer.model.Track
import kotlinx.coroutines.CoroutineScope

/**
 * Applies a rating to the selected track. Returns false when no track is selected.
 * After a successful dislike of the still-selected track, the next playable track is selected.
 */
internal class RatingCallback(
    private val selectedTrackState: MutableState<Track?>,
    private val ratingKeyBusyState: MutableState<Boolean>,
    private val playlistState: MutableState<List<Track>>,
    private val styleFilterState: MutableState<StyleInfo?>,
    private val artistsState: MutableState<List<Artist>>,
    private val styleArtistIds: Set<Int>,
    private val styleArtistNames: Set<String>,
    private val scope: CoroutineScope,
    private val tracksState: MutableState<List<Track>>,
    private val errorMessageState: MutableState<String?>
) : (String) -> Boolean {
    override fun invoke(rating: String): Boolean {
        val track = selectedTrackState.value ?: return false
        // Ignore the key while a rating request is running or when the rating is already set
        if (!ratingKeyBusyState.value && !RatingKeys.isOn(track, rating)) {
            // Set before the request starts and cleared only in the completion callback, so the
            // flag stays true if that callback never runs.
            ratingKeyBusyState.value = true
            applyPreference(
                scope,
                selectedTrackState,
                tracksState,
                playlistState,
                errorMessageState,
                track,
                rating
            ) { success: Boolean, updated: Track? ->
                ratingKeyBusyState.value = false
                if (success && rating == "dislike" && updated != null && updated.isDisliked) {
                    val current = selectedTrackState.value
                    // The selection may have changed while the request ran, and advancing is
                    // skipped then so a newer choice is not overridden.
                    if (current != null && current.id == track.id) {
                        val next = adjacentPlayable(
                            playlistState,
                            styleFilterState,
                            artistsState,
                            styleArtistIds,
                            styleArtistNames,
                            track.id,
                            true
                        )
                        if (next != null) {
                            selectedTrackState.value = next
                        }
                    }
                }
            }
            return true
        }
        // A dropped press still returns true, so callers see the key as handled whenever a track
        // is selected.
        return true
    }
}
