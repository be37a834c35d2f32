package com.zensavio.musicplayer.model

import com.google.gson.annotations.SerializedName

data class ArtistVideosResponse(
    @SerializedName("videos") val videos: List<ArtistVideo> = emptyList(),
    /** Number of the artist's hidden videos. */
    @SerializedName("hidden") val hidden: Int = 0,
)
