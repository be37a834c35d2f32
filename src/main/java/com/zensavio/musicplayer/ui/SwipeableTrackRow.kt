/*
 * Draws one queue entry as a card that can be tapped to select it or long-pressed to drag it into
 * a new position. The card turns dark when its track id matches selectedTrack and is raised higher
 * while isDragging is true. The title, artist line and status icon inside it come from
 * TrackCardContent.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zensavio.musicplayer.model.Track
import org.burnoutcrew.reorderable.ReorderableLazyListState
import org.burnoutcrew.reorderable.detectReorderAfterLongPress

class SwipeableTrackRow(
    private val track: Track,
    private val reorderState: ReorderableLazyListState,
    private val isDragging: Boolean,
    private val selectedTrack: MutableState<Track?>
) {
    @Composable
    fun RowScope.Content() {
        // Compares ids rather than objects, so a different Track instance with the same id still
        // highlights this row; a null selection highlights none.
        val isCurrentTrack = selectedTrack.value?.id == track.id
        // A long press hands the drag to reorderState, a tap stores this track in selectedTrack;
        // the dark container for the current row pairs with the light text colors TrackCardContent
        // picks when isCurrentTrack is true.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
                .detectReorderAfterLongPress(reorderState)
                .clickable { selectedTrack.value = track },
            colors = CardDefaults.cardColors(
                containerColor = if (isCurrentTrack) Color(0xFF616161) else Color(0xFFF5F5F5)
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = if (isDragging) 8.dp else 1.dp)
        ) {
            // run makes TrackCardContent the receiver, so its ColumnScope extension can run inside
            // the Card's column scope.
            TrackCardContent(track, isCurrentTrack).run { Content() }
        }
    }
}
