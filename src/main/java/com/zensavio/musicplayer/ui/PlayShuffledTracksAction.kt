/*
 * Returns a handler that passes a shuffled copy of the shown tracks as the queue to playList,
 * along with the same states the in-order variant takes.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import kotlin.Unit
import kotlin.jvm.internal.Ref

/**
 * shuffled() runs inside the handler, so each click draws a fresh order, e.g. [A, B, C] may play
 * as [C, A, B] once and [B, C, A] the next time, while the input list stays unchanged.
 */
internal fun playShuffledTracksAction(
	shownTracks: List<Track>,
	playTrackRef: Ref.ObjectRef<(Track, Long) -> Unit>,
	playlistState: MutableState<List<Track>>,
	tracksState: MutableState<List<Track>>,
	selectedFilterState: MutableState<String>,
	queuePlaylistIdState: MutableState<Int?>,
	selectedTrackState: MutableState<Track?>,
): () -> Unit = {
	playList(
		playTrackRef = playTrackRef,
		playlistState = playlistState,
		tracksState = tracksState,
		selectedFilterState = selectedFilterState,
		queuePlaylistIdState = queuePlaylistIdState,
		selectedTrackState = selectedTrackState,
		queue = shownTracks.shuffled(),
	)
}
