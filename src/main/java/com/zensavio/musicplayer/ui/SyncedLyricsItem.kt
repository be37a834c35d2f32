/*
 * Wraps activeIdx in remembered state and invokes the lambda built by SyncedLyricsItemContent with
 * this item scope and the row index.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/** One row of the synced lyrics list, drawn by SyncedLyricsItemContent. */
@Composable
internal fun LazyItemScope.SyncedLyricsItem(
    lines: List<LrcLine>,
    index: Int,
    faintBelow: Double,
    translation: Map<String, TranslatedEntry>,
    showHu: Boolean,
    selected: Pair<Int, Int>,
    onSelect: (Int, Int) -> Unit,
    onSeek: (Long) -> Unit,
    activeIdx: Int,
) {
    // Keying remember on activeIdx creates a fresh state whenever activeIdx changes, so the state
    // handed on always holds the latest index.
    val active = remember(activeIdx) { mutableStateOf(activeIdx) }
    SyncedLyricsItemContent(lines, faintBelow, translation, showHu, selected, onSelect, onSeek, active).invoke(this, index)
}
