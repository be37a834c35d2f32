/*
 * Returns a handler that passes the shown tracks, in their shown order, as the queue to playList,
 * along with the playback and selection states it was given.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.Track
import kotlin.Unit
import kotlin.jvm.internal.Ref

/**
 * The handler keeps the list passed here, so a handler built once keeps playing that list; build a
 * new handler to play a different one.
 */
internal fun playShownTracksAction(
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
		queue = shownTracks,
	)
}
