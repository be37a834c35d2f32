/*
 * For each track in shownQueue, adds a lazy item keyed by TrackKeyAt, wraps it in a
 * ReorderableItem keyed by track id, and inside that a swipe box that removes the track from
 * playlistState when swiped. SwipeItemContent draws the row from the reorder state, the drag flag
 * and the shared selected-track state. shownQueue is fixed when the builder is created, while
 * removal writes to playlistState. The rows therefore change only when the builder is built again
 * from the updated list.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.zensavio.musicplayer.model.Track
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.ReorderableLazyListState

// Registers one reorderable swipe-to-dismiss row per queue item inside the active-queue LazyColumn.
internal class QueueItemsBuilder(
    private val shownQueue: List<Track>,
    private val reorderState: ReorderableLazyListState,
    private val playlistState: MutableState<List<Track>>,
    private val selectedTrackState: MutableState<Track?>,
) : Function1<LazyListScope, Unit> {
    @OptIn(ExperimentalMaterial3Api::class)
    override fun invoke(lazyListScope: LazyListScope) {
        // Keys come from TrackKeyAt over the same list, so each row keeps its identity when the
        // queue is reordered or shortened.
        lazyListScope.items(
            count = shownQueue.size,
            key = TrackKeyAt(shownQueue),
        ) { index ->
            val track = shownQueue[index]
            // With both fade specs null, animateItem animates only position changes while
            // dragging, not rows appearing or disappearing.
            ReorderableItem(reorderState, key = track.id, defaultDraggingModifier = Modifier.animateItem(fadeInSpec = null, fadeOutSpec = null)) { isItemDragging ->
                // Swiping start-to-end removes the track from the queue.
                val dismissState = rememberSwipeToDismissBoxState(
                    confirmValueChange = { value ->
                        if (value == SwipeToDismissBoxValue.StartToEnd) {
                            // A new list is built instead of editing the old one, so the state
                            // receives a new value. removeAll matches by id, so every entry with
                            // this track's id is removed together.
                            playlistState.value = playlistState.value.toMutableList().also { list ->
                                list.removeAll { it.id == track.id }
                            }
                            // Returning true lets the box settle as dismissed. Any other target
                            // value returns false and keeps the row in place.
                            true
                        } else false
                    }
                )
                // Nothing is drawn behind a swiped row, and end-to-start is turned off, so the
                // removal swipe is the only swipe possible.
                SwipeToDismissBox(
                    state = dismissState,
                    backgroundContent = { },
                    enableDismissFromStartToEnd = true,
                    enableDismissFromEndToStart = false
                ) {
                    SwipeItemContent(
                        track = track,
                        reorderState = reorderState,
                        isItemDragging = isItemDragging,
                        selectedTrackState = selectedTrackState,
                    )
                }
            }
        }
    }
}
