/*
 * Gson model holding integer lists read from the en and hu keys.
 */
package com.zensavio.musicplayer.api

import com.google.gson.annotations.SerializedName

data class TranslationPair(
    @SerializedName("en") val en: List<Int>? = null,
    @SerializedName("hu") val hu: List<Int>? = null,
)
