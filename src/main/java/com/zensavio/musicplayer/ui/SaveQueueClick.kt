/*
 * Click handler for saving the queue: with no queue playlist id it only opens the name dialog,
 * otherwise it passes all its state to saveQueueToCurrent.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.PlaylistRepository
import kotlinx.coroutines.CoroutineScope

class SaveQueueClick(
    private val queuePlaylistId: MutableState<Int?>,
    private val showSaveNameDialog: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val playlist: MutableState<List<Track>>,
    private val playlistRepo: PlaylistRepository,
    private val selectedFilter: MutableState<String>,
    private val tracks: MutableState<List<Track>>,
    private val context: Context,
    private val errorMessage: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // A null id leaves no playlist to write into, so nothing is saved on this path; only the
        // dialog flag is raised.
        if (queuePlaylistId.value == null) {
            showSaveNameDialog.value = true
        } else {
            saveQueueToCurrent(scope, queuePlaylistId, playlist, playlistRepo, selectedFilter, tracks, context, errorMessage)
        }
    }

}
