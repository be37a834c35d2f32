/*
 * Fetches the favorite tracks by delegating to the repository, so it must be called from a
 * coroutine.
 */
package com.zensavio.musicplayer.ui

import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.TrackRepository

internal suspend fun loadFavoriteTracks(repository: TrackRepository): List<Track> = repository.getFavoriteTracks()
