/*
 * The style list read by Gson; it is empty when the key is missing.
 */
package com.zensavio.musicplayer.model

import com.google.gson.annotations.SerializedName

data class StylesResponse(
    @SerializedName("styles") val styles: List<StyleInfo> = emptyList(),
)
