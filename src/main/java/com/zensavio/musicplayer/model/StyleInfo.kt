package com.zensavio.musicplayer.model

import com.google.gson.annotations.SerializedName

data class StyleInfo(
    @SerializedName("slug") val slug: String = "",
    @SerializedName("name") val name: String = "",
    /** Number of artists with this style. */
    @SerializedName("artists") val artists: Int = 0,
)
