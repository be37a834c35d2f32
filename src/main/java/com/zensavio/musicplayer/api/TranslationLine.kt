/*
 * Gson model of one lines entry, holding an en string, a hu string list and pairs; every field may
 * be null.
 */
package com.zensavio.musicplayer.api

import com.google.gson.annotations.SerializedName

data class TranslationLine(
    @SerializedName("en") val en: String? = null,
    @SerializedName("hu") val hu: List<String>? = null,
    @SerializedName("pairs") val pairs: List<TranslationPair>? = null,
)
