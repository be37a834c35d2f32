/*
 * Lays out the body of a track card: a text column holding the title and an artist/album line,
 * followed by at most one status icon at the right edge. When isCurrentTrack is true, text and
 * most icon colors switch to lighter tones so they stay readable on the dark card
 * SwipeableTrackRow uses for the selected row.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zensavio.musicplayer.R
import com.zensavio.musicplayer.model.Track

internal class TrackCardContent(
    private val track: Track,
    private val isCurrentTrack: Boolean
) {
    @Composable
    fun ColumnScope.Content() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width the icon leaves free, which keeps the
            // icon pinned to the end of the row.
            Column(
                modifier = Modifier
                    .padding(12.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = track.title,
                    color = if (isCurrentTrack) Color.White else Color(0xFF212121),
                    style = MaterialTheme.typography.titleMedium
                )
                // Show track artist first, or fall back to album artist
                val displayArtist = track.artist?.name ?: track.album?.artist?.name ?: ""
                // A missing album or album title becomes an empty string, which the builder below
                // treats as absent.
                val displayAlbum = track.album?.title ?: ""
                val displayText = buildString {
                    if (displayArtist.isNotEmpty()) append(displayArtist)
                    // The separator goes in only when both parts are present: artist "A" with no
                    // album gives "A", album "B" alone gives "B", and both give "A • B".
                    if (displayArtist.isNotEmpty() && displayAlbum.isNotEmpty()) append(" • ")
                    if (displayAlbum.isNotEmpty()) append(displayAlbum)
                }
                // With neither artist nor album known, the second line is left out instead of
                // being drawn empty.
                if (displayText.isNotEmpty()) {
                    Text(
                        text = displayText,
                        color = if (isCurrentTrack) Color.LightGray else Color(0xFF757575),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
            when {
                // The when shows only the first flag that is true, in this order, so a track that
                // is both favorite and liked gets just the star; with no flag set no icon is
                // drawn.
                track.isFucked -> Icon(
                    painter = painterResource(id = R.drawable.ic_fucked),
                    contentDescription = "Fucked",
                    modifier = Modifier.padding(end = 12.dp).size(20.dp),
                    tint = Color(0xFFD81B60)
                )
                // Unlike the first icon, whose tint is fixed, this and the next two icons use a
                // lighter shade on the highlighted card.
                track.isFavorite -> Icon(
                    imageVector = Icons.Filled.Star,
                    contentDescription = "Kedvenc",
                    modifier = Modifier.padding(end = 12.dp).size(20.dp),
                    tint = if (isCurrentTrack) Color(0xFFE6B800) else Color(0xFFE6A800)
                )
                track.isLiked -> Icon(
                    imageVector = Icons.Filled.ThumbUp,
                    contentDescription = "Kedvelt",
                    modifier = Modifier.padding(end = 12.dp).size(20.dp),
                    tint = if (isCurrentTrack) Color(0xFF81C784) else Color(0xFF4CAF50)
                )
                track.isDisliked -> Icon(
                    imageVector = Icons.Filled.ThumbDown,
                    contentDescription = "Nem kedvelt",
                    modifier = Modifier.padding(end = 12.dp).size(20.dp),
                    tint = if (isCurrentTrack) Color(0xFFE57373) else Color(0xFFF44336)
                )
            }
        }
    }
}
