package com.zensavio.musicplayer.model

import com.google.gson.annotations.SerializedName

/**
 * Paged album list; the albums are under "data".
 */
data class AlbumResponse(
    @SerializedName("data") val data: List<Album> = emptyList(),
    @SerializedName("current_page") val currentPage: Int? = null,
    @SerializedName("last_page") val lastPage: Int? = null,
    @SerializedName("total") val total: Int? = null,
)
