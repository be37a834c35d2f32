/*
 * Retrofit interface that posts a scrobble request body to the server.
 */
package com.zensavio.musicplayer.api

import retrofit2.http.Body
import retrofit2.http.POST

interface LastFmApi {

    @POST("lastfm/scrobble")
    suspend fun scrobble(@Body request: ScrobbleRequest)
}
