/*
 * Confirmation dialog shown before the queue's playlist is deleted. The buttons and dismissal only
 * call back, leaving the deletion to the caller.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** A sor playlistjének törlése előtti megerősítés. */
@Composable
internal fun DeletePlaylistDialog(
    playlistName: String?,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // A null name falls back to the word "playlist" inside the question.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Playlist törlése") },
        text = { Text("Biztosan törlöd a(z) „${playlistName ?: "playlist"}” playlistet?") },
        confirmButton = { TextButton(onClick = onConfirm) { Text("Törlés") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Mégse") } }
    )
}
