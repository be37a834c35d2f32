/*
 * Turns a preference string from the UI into a call to applyPreference for the currently selected
 * track. It hands over the coroutine scope and the track, playlist and error states so that
 * function can update them.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import kotlinx.coroutines.CoroutineScope

internal class ApplyPreferenceAction(
    private val selectedTrack: MutableState<Track?>,
    private val scope: CoroutineScope,
    private val tracks: MutableState<List<Track>>,
    private val playlist: MutableState<List<Track>>,
    private val errorMessage: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(preference: String) {
        val track = selectedTrack.value
        // With no track selected, the preference is dropped silently and no state changes.
        if (track != null) {
            applyPreference(
                scope = scope,
                selectedTrack = selectedTrack,
                tracks = tracks,
                playlist = playlist,
                errorMessage = errorMessage,
                track = track,
                preference = preference
            )
        }
    }
}
