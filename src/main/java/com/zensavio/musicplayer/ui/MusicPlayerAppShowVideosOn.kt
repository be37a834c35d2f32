/*
 * Sets the shared show-videos flag to true. Calling it again leaves it true.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

internal class MusicPlayerAppShowVideosOn(
    private val showVideosState: MutableState<Boolean>,
) {
    operator fun invoke() {
        showVideosState.value = true
    }
}
