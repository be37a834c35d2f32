/*
 * Handles confirmation of the save-name dialog. It closes the dialog, then calls saveQueueAsNew
 * with the queue, repository, queue playlist id, the filter, artist, album, track and playlist
 * states, the context and the error state. It also passes the typed name with surrounding
 * whitespace trimmed.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Playlist
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.PlaylistRepository
import kotlinx.coroutines.CoroutineScope

internal class SaveQueueConfirmAction(
    private val showSaveNameDialog: MutableState<Boolean>,
    private val name: MutableState<String>,
    private val scope: CoroutineScope,
    private val playlist: MutableState<List<Track>>,
    private val playlistRepo: PlaylistRepository,
    private val queuePlaylistId: MutableState<Int?>,
    private val selectedFilter: MutableState<String>,
    private val selectedArtistId: MutableState<Int>,
    private val selectedAlbum: MutableState<Album?>,
    private val tracks: MutableState<List<Track>>,
    private val playlists: MutableState<List<Playlist>>,
    private val context: Context,
    private val errorMessage: MutableState<String?>,
) :
    Function0<Unit> {
    override fun invoke() {
        // The dialog is closed first, regardless of how saveQueueAsNew turns out.
        showSaveNameDialog.value = false
        // The name is read once at confirm time, so later edits to the field do not affect this
        // save. Trimming turns "  Road trip " into "Road trip".
        saveQueueAsNew(
            scope,
            playlist,
            playlistRepo,
            queuePlaylistId,
            selectedFilter,
            selectedArtistId,
            selectedAlbum,
            tracks,
            playlists,
            context,
            errorMessage,
            name.value.trim()
        )
    }
}
