package com.zensavio.musicplayer

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Hand-off for a link shared into the app from another app. */
object SharedLink {
    /**
     * Compose state, so screens reading it recompose when a share arrives.
     */
    var url by mutableStateOf<String?>(null)

    /** Keeps only the first URL in the text, without trailing punctuation. */
    fun extract(text: String?): String? =
        text?.let { Regex("""https?://\S+""").find(it)?.value?.trimEnd('.', ',', ')') }
}
