/*
 * Wraps the album endpoint in a suspend call and returns only the data list of its response,
 * asking for 50 per page by default.
 */
package com.zensavio.musicplayer.repository

import com.zensavio.musicplayer.api.AlbumApi
import com.zensavio.musicplayer.api.ApiService
import com.zensavio.musicplayer.model.Album

class AlbumRepository {

    private val api = ApiService.retrofit.create(AlbumApi::class.java)

    suspend fun getAlbums(perPage: Int = 50): List<Album> {
        return api.getAlbums(perPage = perPage).data
    }
}
