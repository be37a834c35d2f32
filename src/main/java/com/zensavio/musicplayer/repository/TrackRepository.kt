/*
 * Wraps a Retrofit-built track API so callers get plain track lists: a single page, album tracks,
 * the liked or favorite lists, or every page combined and shuffled.
 */
package com.zensavio.musicplayer.repository

import com.zensavio.musicplayer.api.AlbumTracksApi
import com.zensavio.musicplayer.api.ApiService
import com.zensavio.musicplayer.api.TrackApi
import com.zensavio.musicplayer.model.Track

class TrackRepository {
    private val api: TrackApi = ApiService.retrofit.create(TrackApi::class.java)

    suspend fun getTracks(perPage: Int = 50): List<Track> {
        return api.getTracks(perPage = perPage).tracks
    }

    /**
     * Every page of the track list, shuffled.
     */
    suspend fun loadAllRandomTracks(): List<Track> {
        val all = mutableListOf<Track>()
        var page = 1
        do {
            // page++ sends the current page and then advances it, so with lastPage = 3 pages 1, 2
            // and 3 are fetched and the loop stops when page reaches 4; a null lastPage fetches
            // page 1 only.
            val response = api.getTracks(perPage = 500, page = page++)
            all += response.tracks
        } while (response.lastPage != null && page <= response.lastPage)
        return all.shuffled()
    }

    suspend fun getAlbumTracks(albumId: Int): List<Track> {
        return ApiService.retrofit.create(AlbumTracksApi::class.java).getAlbumTracks(albumId)
    }

    suspend fun getLikedTracks(): List<Track> {
        return api.getLikedTracks().tracks
    }

    suspend fun getFavoriteTracks(): List<Track> {
        return api.getFavoriteTracks().tracks
    }

    suspend fun getFuckedTracks(): List<Track> {
        return api.getFuckedTracks().tracks
    }
}
