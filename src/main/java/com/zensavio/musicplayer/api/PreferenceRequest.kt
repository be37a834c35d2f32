/*
 * Request body for a track preference update; each field is optional and defaults to null.
 */
package com.zensavio.musicplayer.api

import com.google.gson.annotations.SerializedName

data class PreferenceRequest(
    val preference: String? = null,
    @SerializedName("is_favorite") val isFavorite: Boolean? = null,
    @SerializedName("is_fucked") val isFucked: Boolean? = null
)
