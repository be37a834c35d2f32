/*
 * A stateless name prompt: the caller owns the text through name and onNameChange, and confirming
 * only calls onConfirm.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** Az új playlist nevének bekérése a sor mentéséhez. */
@Composable
internal fun SavePlaylistDialog(
    name: String,
    onNameChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Confirm stays disabled while name is blank, so a name of only spaces cannot be confirmed. An
    // outside tap and Mégse both call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Mentés új playlistként") },
        text = {
            OutlinedTextField(
                value = name,
                onValueChange = onNameChange,
                label = { Text("Playlist neve") },
                singleLine = true
            )
        },
        confirmButton = { TextButton(onClick = onConfirm, enabled = name.isNotBlank()) { Text("Mentés") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Mégse") } }
    )
}
