/*
 * Retrofit declarations for device pairing and the download service. They resolve a URL, look up
 * an album by id or Bandcamp URL, queue a request, then list jobs and cancel one by id.
 */
package com.zensavio.musicplayer.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface DownloadApi {
    @POST("auth/pair")
    suspend fun pair(@Body body: PairRequest): PairResponse

    @GET("download/resolve")
    suspend fun resolve(@Query("url") url: String): Resolved

    @GET("download/album/{id}")
    suspend fun album(@Path("id") id: String): DownloadAlbum

    /** Looks up a Bandcamp album by its URL. */
    @GET("download/bandcamp/album")
    suspend fun bandcampAlbum(@Query("url") url: String): DownloadAlbum

    @POST("download/queue")
    suspend fun queue(@Body body: QueueRequest): QueueResponse

    @GET("download/jobs")
    suspend fun jobs(): JobsResponse

    /**
     * The cancel reply is read as an untyped JSON map.
     */
    @POST("download/jobs/{id}/cancel")
    suspend fun cancel(@Path("id") id: String): Map<String, Any>
}
