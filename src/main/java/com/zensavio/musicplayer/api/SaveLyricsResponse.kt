/*
 * Reply to a lyrics save; success, message and error are each nullable and default to null.
 */
package com.zensavio.musicplayer.api

import com.google.gson.annotations.SerializedName

data class SaveLyricsResponse(
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("error") val error: String? = null
)
