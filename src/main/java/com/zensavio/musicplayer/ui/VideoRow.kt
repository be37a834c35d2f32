/*
 * Draws one entry of a video list as a single row. Tapping anywhere on the row calls onPlay, and
 * the trailing text button calls onHide on its own. The isPlaying flag changes only the look: a
 * tinted background and a bold title.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.zensavio.musicplayer.model.ArtistVideo

/** One video in the list: tapping the row plays it, the button hides it. */
@Composable
internal fun VideoRow(
    video: ArtistVideo,
    isPlaying: Boolean,
    onHide: () -> Unit,
    onPlay: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isPlaying) Color(0xFFE3F2FD) else Color.Transparent)
            .clickable(onClick = onPlay)
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Without a thumbnail no image slot is drawn, so the title starts at the row's left edge.
        video.thumbnail?.let {
            // Coil loads the thumbnail asynchronously, and the fixed 96 by 54 dp box with Crop
            // keeps every thumbnail the same size whatever the source image's shape.
            Image(
                painter = rememberAsyncImagePainter(it),
                contentDescription = null,
                modifier = Modifier.size(96.dp, 54.dp),
                contentScale = ContentScale.Crop
            )
        }
        Text(
            video.title,
            modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
            maxLines = 2,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = if (isPlaying) FontWeight.Bold else FontWeight.Normal
        )
        TextButton(onClick = onHide) { Text("Elrejtés") }
    }
}
