/*
 * Adds one to the shared request counter, so each call leaves a new value, e.g. 3 becomes 4.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

private class LyricsIncrementTick(
    private val requestTick: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        requestTick.value = requestTick.value + 1
    }
}
