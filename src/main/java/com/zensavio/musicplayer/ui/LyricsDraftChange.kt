/*
 * Stores each new text into the shared draft state, replacing it whole.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

private class LyricsDraftChange(
    private val draft: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        draft.value = text
    }
}
