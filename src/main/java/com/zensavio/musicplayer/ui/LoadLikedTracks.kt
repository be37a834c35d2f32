package com.zensavio.musicplayer.ui

import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.TrackRepository

/**
 * Returns the repository's liked tracks as they are, with no selection check here.
 * Suspends, so call it from a coroutine. The list comes straight from the repository.
 */
internal suspend fun loadLikedTracks(repository: TrackRepository): List<Track> =
    repository.getLikedTracks()
