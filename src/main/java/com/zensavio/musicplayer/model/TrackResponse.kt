/*
 * Maps one page of a paginated track listing from JSON through Gson field names; every paging
 * field is nullable, so a response may omit it.
 */
package com.zensavio.musicplayer.model

import com.google.gson.annotations.SerializedName

data class TrackResponse(
    @SerializedName("data") val tracks: List<Track>,
    @SerializedName("current_page") val currentPage: Int?,
    @SerializedName("last_page") val lastPage: Int?,
    @SerializedName("next_page_url") val nextPageUrl: String?,
    @SerializedName("prev_page_url") val prevPageUrl: String?,
    @SerializedName("total") val total: Int?
)
