package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import kotlinx.coroutines.CoroutineScope

internal class FuckedPreferenceAction(
    private val track: Track,
    private val scope: CoroutineScope,
    private val selectedTrack: MutableState<Track?>,
    private val tracks: MutableState<List<Track>>,
    private val playlist: MutableState<List<Track>>,
    private val errorMessage: MutableState<String?>
) : () -> Unit {
    /**
     * track is captured at construction, so the choice between "unfucked" and "fucked" follows that
     * snapshot, not later state.
     */
    override fun invoke() {
        applyPreference(scope, selectedTrack, tracks, playlist, errorMessage, track,
            if (track.isFucked) "unfucked" else "fucked")
    }
}
