package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import kotlinx.coroutines.CoroutineScope

internal class DislikePreferenceAction(
    private val track: Track,
    private val scope: CoroutineScope,
    private val selectedTrack: MutableState<Track?>,
    private val tracks: MutableState<List<Track>>,
    private val playlist: MutableState<List<Track>>,
    private val errorMessage: MutableState<String?>
) : () -> Unit {
    /**
     * Disliking an already disliked track sends "none", which clears the rating; this reads the
     * captured track.
     */
    override fun invoke() {
        applyPreference(scope, selectedTrack, tracks, playlist, errorMessage, track,
            if (track.isDisliked) "none" else "dislike")
    }
}
