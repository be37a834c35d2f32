/*
 * Saves the edited lyrics for a track in a coroutine and reloads them on success, sharing its
 * states with the lyrics screen. The saving flag goes up before the launch and comes down in
 * finally, so it returns to false on success, on a returned error and on a thrown exception.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.api.LyricsApi
import com.zensavio.musicplayer.api.LyricsResponse
import com.zensavio.musicplayer.api.SaveLyricsRequest
import com.zensavio.musicplayer.model.Track
import kotlinx.coroutines.launch

private class LyricsSaveClick(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val saving: MutableState<Boolean>,
    private val track: Track,
    private val draft: MutableState<String>,
    private val error: MutableState<String?>,
    private val editing: MutableState<Boolean>,
    private val artist: String,
    private val loading: MutableState<Boolean>,
    private val data: MutableState<LyricsResponse?>,
) : () -> Unit {
    override fun invoke() {
        // This is set synchronously before launching, so the label switches at once rather than
        // when the coroutine first runs.
        saving.value = true
        scope.launch { 
            try {
                // The draft is read once here, when the request starts. On success, loadLyrics
                // gets setters for loading, error and data, so the reload writes into the same
                // states the screen reads.
                val result = LyricsApi.instance.save(track.id, SaveLyricsRequest(draft.value))
                // A returned or thrown error keeps the editor open with the draft; only success
                // closes it and reloads.
                if (result.error != null) error.value = result.error
                else { editing.value = false; loadLyrics(artist, track, { loading.value = it }, { error.value = it }, { data.value = it }) }
            } catch (ex: Exception) { error.value = "A mentés nem sikerült: ${ex.message}" }
            finally { saving.value = false }
        }
    }
}
