/*
 * Opens the lyrics view by setting its visibility flag to true.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

internal class ShowLyricsAction(
    private val showLyrics: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showLyrics.value = true
    }
}
