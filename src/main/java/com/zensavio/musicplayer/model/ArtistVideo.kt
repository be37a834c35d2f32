/*
 * One artist video read by Gson; a missing id or title becomes an empty string, and a missing
 * thumbnail becomes null.
 */
package com.zensavio.musicplayer.model

import com.google.gson.annotations.SerializedName

data class ArtistVideo(
    /** YouTube video id. */
    @SerializedName("video_id") val videoId: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("thumbnail") val thumbnail: String? = null,
)
