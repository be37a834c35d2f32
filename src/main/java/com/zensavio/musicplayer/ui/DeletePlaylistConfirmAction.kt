/*
 * Handles confirmation of the delete-playlist dialog. It hides the dialog, then passes its scope,
 * queue playlist id, playlist list, repository, filter, context and error state to
 * deleteCurrentPlaylist, which does the deletion.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Playlist
import com.zensavio.musicplayer.repository.PlaylistRepository
import kotlinx.coroutines.CoroutineScope

internal class DeletePlaylistConfirmAction(
    private val showDeleteConfirm: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val queuePlaylistId: MutableState<Int?>,
    private val playlists: MutableState<List<Playlist>>,
    private val playlistRepo: PlaylistRepository,
    private val selectedFilter: MutableState<String>,
    private val context: Context,
    private val errorMessage: MutableState<String?>,
) :
    Function0<Unit> {
    override fun invoke() {
        // The flag is cleared before the delete starts, so the dialog closes whatever
        // deleteCurrentPlaylist does.
        showDeleteConfirm.value = false
        deleteCurrentPlaylist(
            scope,
            queuePlaylistId,
            playlists,
            playlistRepo,
            selectedFilter,
            context,
            errorMessage
        )
    }
}
