/*
 * Suspending pass-through that returns the repository's getFuckedTracks result unchanged.
 */
package com.zensavio.musicplayer.ui

import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.TrackRepository

internal suspend fun loadFuckedTracks(repository: TrackRepository): List<Track> = repository.getFuckedTracks()
