/*
 * Retrofit interface for search: GET search with the query text in q, returning a SearchResponse.
 */
package com.zensavio.musicplayer.api

import com.zensavio.musicplayer.model.SearchResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface SearchApi {

    @GET("search")
    suspend fun search(
        @Query("q") q: String
    ): SearchResponse
}
