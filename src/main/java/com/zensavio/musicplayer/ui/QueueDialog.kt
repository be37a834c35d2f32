/*
 * Shows the queue in a dialog that takes nearly the whole window and edits the shared playlist
 * state directly. Drag moves rebuild that list in place. Row drawing goes to QueueItemsBuilder,
 * which gets the same list state and selectedTrack. The title comes from the playlist whose id
 * equals queuePlaylistId. The three buttons only call back to the caller, so saving and deleting
 * happen outside this dialog.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.zensavio.musicplayer.model.Playlist
import com.zensavio.musicplayer.model.Track
import org.burnoutcrew.reorderable.rememberReorderableLazyListState
import org.burnoutcrew.reorderable.reorderable

/**
 * A lejátszási sor: húzással átrendezhető, jobbra húzva törölhető, koppintásra lejátszik. Menthető
 * új playlistként vagy arra a playlistre, amelyből a sor jött; az a playlist törölhető is.
 */
@Composable
internal fun QueueDialog(
    playlist: MutableState<List<Track>>,
    selectedTrack: MutableState<Track?>,
    queuePlaylistId: MutableState<Int?>,
    playlists: MutableState<List<Playlist>>,
    onSave: () -> Unit,
    onDelete: () -> Unit,
    onDismiss: () -> Unit,
) {
    // onMove copies the list, takes the item out at from.index, inserts it at to.index and assigns
    // the copy, so a new list reaches the state. For example, [A, B, C] moved from 0 to 2 becomes
    // [B, C, A].
    val reorderState = rememberReorderableLazyListState(onMove = { from, to ->
        playlist.value = playlist.value.toMutableList().apply { add(to.index, removeAt(from.index)) }
    })
    // Turning off the platform default width lets the Surface below size itself at 94% of the
    // window width and 90% of its height.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(
            modifier = Modifier.fillMaxWidth(0.94f).fillMaxHeight(0.9f),
            shape = MaterialTheme.shapes.large
        ) {
            Column(modifier = Modifier.padding(12.dp)) {
                // A null queuePlaylistId, or an id missing from playlists, gives null here, so the
                // title falls back to the track count.
                val playlistName = playlists.value.find { it.id == queuePlaylistId.value }?.name
                Text(
                    playlistName ?: "Lejátszási sor (${playlist.value.size} dal)",
                    style = MaterialTheme.typography.titleMedium
                )
                // weight(1f) gives the list only the height left after the title and the button
                // row, so the buttons stay on screen. reorderable(reorderState) on the same
                // listState is what turns drag gestures into onMove calls.
                LazyColumn(
                    state = reorderState.listState,
                    modifier = Modifier.weight(1f).reorderable(reorderState),
                    content = QueueItemsBuilder(playlist.value, reorderState, playlist, selectedTrack)
                )
                Row {
                    // Saving is disabled while the queue is empty.
                    TextButton(onClick = onSave, enabled = playlist.value.isNotEmpty()) { Text("Mentés") }
                    // Delete appears only when the queue is tied to a playlist id.
                    if (queuePlaylistId.value != null) {
                        TextButton(onClick = onDelete) { Text("Törlés") }
                    }
                    TextButton(onClick = onDismiss) { Text("Bezárás") }
                }
            }
        }
    }
}
