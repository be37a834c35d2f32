/*
 * Function object that clears any pending track scroll request by setting pendingTrackScroll to
 * null.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

internal class PendingTrackScrollReset(
    private val pendingTrackScroll: MutableState<Pair<Int, Int>?>
) : () -> Unit {
    override fun invoke() {
        pendingTrackScroll.value = null
    }
}
