package com.zensavio.musicplayer.ui

import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.TrackRepository

/**
 * Returns the repository's liked tracks as they are, with no selection check here.
 */
private suspend fun loadLikedTracks(repository: TrackRepository): List<Track> =
    repository.getLikedTracks()
