/*
 * Shows a centered, full-width row of play and pause buttons whose clicks go straight to the
 * caller's callbacks, and shows nothing when no track is given.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zensavio.musicplayer.model.Track

@Composable
fun PlayerControls(
    track: Track?,
    onPlay: () -> Unit,
    onPause: () -> Unit
) {
    // Returning before Row emits no UI, so a null track leaves no empty space.
    if (track == null) return
    Row(
        modifier = Modifier.fillMaxWidth().padding(8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // The end padding puts an 8 dp gap between the two buttons.
        Button(onClick = onPlay, modifier = Modifier.padding(end = 8.dp)) {
            Text("▶")
        }
        Button(onClick = onPause) {
            Text("⏸")
        }
    }
}
