/*
 * Creates an AlbumApi from the shared Retrofit instance on every call, then fetches the starred
 * tracks, passing 200 as the argument.
 */
package com.zensavio.musicplayer.ui

import com.zensavio.musicplayer.api.AlbumApi
import com.zensavio.musicplayer.api.ApiService
import com.zensavio.musicplayer.model.Track

internal suspend fun loadStarredTracks(): List<Track> {
    val api = ApiService.retrofit.create(AlbumApi::class.java)
    return api.getStarredTracks(200)
}
