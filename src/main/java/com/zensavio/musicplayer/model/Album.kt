/*
 * Album record read by Gson; each field has a default that is kept when its key is missing, and
 * artist, year and cover may be null.
 */
package com.zensavio.musicplayer.model

import com.google.gson.annotations.SerializedName

data class Album(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("artist") val artist: Artist? = null,
    @SerializedName("year") val year: Int? = null,
    @SerializedName("cover_url") val coverUrl: String? = null,
    @SerializedName("is_starred") val isStarred: Boolean = false,
)
