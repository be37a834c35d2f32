/*
 * Draws a 22 dp download icon whose tint and content description both follow the offline-downloads
 * flag. One color and text are used when the flag is on and the other pair when it is off.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class MusicPlayerAppOfflineDownloadIcon(
    private val offlineDownloadsState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // The flag is read during composition, so a change to the state recomposes the icon with
        // the other tint and description.
        Icon(
            imageVector = Icons.Filled.Download,
            contentDescription = if (offlineDownloadsState.value) "Offline letöltés bekapcsolva" else "Offline letöltés kikapcsolva",
            modifier = Modifier.size(22.dp),
            tint = Color(if (offlineDownloadsState.value) 0xFF4CAF50 else 0xFF616161),
        )
    }
}
