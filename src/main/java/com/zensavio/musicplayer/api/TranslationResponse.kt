/*
 * Gson model of the reply: a status string and TranslationLine entries.
 */
package com.zensavio.musicplayer.api

import com.google.gson.annotations.SerializedName

data class TranslationResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("lines") val lines: List<TranslationLine>? = null,
)
