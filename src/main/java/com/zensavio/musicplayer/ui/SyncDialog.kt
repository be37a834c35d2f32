/*
 * Shows a dialog whose two page buttons only forward to the caller's callbacks.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** A ⚙️ gomb párbeszéde: a Média Center karbantartás és letöltés oldala. */
@Composable
internal fun SyncDialog(
    onOpenMaintenance: () -> Unit,
    onOpenDownloads: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Only an outside tap and Bezárás call onDismiss. The two page buttons do not close the
    // dialog, so any closing after opening a page is up to those callbacks.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Média Center") },
        text = {
            Column {
                TextButton(onClick = onOpenMaintenance) { Text("Karbantartás megnyitása") }
                TextButton(onClick = onOpenDownloads) { Text("Letöltő megnyitása") }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Bezárás") } }
    )
}
