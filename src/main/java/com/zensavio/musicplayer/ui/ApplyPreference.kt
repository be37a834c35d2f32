package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.api.ApiService
import com.zensavio.musicplayer.api.PreferenceFlags
import com.zensavio.musicplayer.api.PreferenceRequest
import com.zensavio.musicplayer.api.TrackApi
import com.zensavio.musicplayer.model.Track
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sends a rating ("like", "dislike", "none", "favorite", "unfavorite", "fucked", "unfucked") to
 * the server and puts the returned flags into the track wherever it appears: the selection, the
 * track list and the queue. [onDone] gets whether it succeeded and the updated track.
 */
internal fun applyPreference(
    scope: CoroutineScope,
    selectedTrack: MutableState<Track?>,
    tracks: MutableState<List<Track>>,
    playlist: MutableState<List<Track>>,
    errorMessage: MutableState<String?>,
    track: Track,
    preference: String,
    onDone: (Boolean, Track?) -> Unit = { _, _ -> }
) {
    // Favourite and fucked are flags of their own; like / dislike / none is one three-way rating.
    val request = when (preference) {
        "favorite", "unfavorite" -> PreferenceRequest(isFavorite = preference == "favorite")
        "fucked", "unfucked" -> PreferenceRequest(isFucked = preference == "fucked")
        else -> PreferenceRequest(preference = preference)
    }
    scope.launch {
        val flags: PreferenceFlags
        try {
            flags = ApiService.retrofit.create(TrackApi::class.java).setPreference(track.id, request).data
        } catch (e: Exception) {
            errorMessage.value = "Hiba az értékeléskor: ${e.message}"
            onDone(false, null)
            return@launch
        }
        val apply = { t: Track ->
            if (t.id != track.id) t
            else t.copy(isFavorite = flags.isFavorite, isFucked = flags.isFucked, isLiked = flags.isLiked, isDisliked = flags.isDisliked)
        }
        tracks.value = tracks.value.map(apply)
        playlist.value = playlist.value.map(apply)
        selectedTrack.value?.let { selectedTrack.value = apply(it) }
        onDone(true, apply(track))
    }
}
