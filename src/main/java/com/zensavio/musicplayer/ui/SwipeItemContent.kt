/*
 * A RowScope wrapper that builds a SwipeableTrackRow for the track and calls its Content, passing
 * the drag state and selection through unchanged.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import org.burnoutcrew.reorderable.ReorderableLazyListState

/**
 * Content of a swipe-to-dismiss queue row: the reorderable track card.
 */
@Composable
internal fun RowScope.SwipeItemContent(
    track: Track,
    reorderState: ReorderableLazyListState,
    isItemDragging: Boolean,
    selectedTrackState: MutableState<Track?>,
) {
    // with makes the row object the receiver, so its Content is called in that object's scope.
    with(SwipeableTrackRow(track, reorderState, isItemDragging, selectedTrackState)) { Content() }
}
