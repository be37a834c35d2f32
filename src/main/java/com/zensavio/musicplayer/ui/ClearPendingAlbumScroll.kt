/*
 * Returns a handler that sets the pending album scroll state to null each time it is invoked.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import kotlin.Pair
import kotlin.Unit

internal fun clearPendingAlbumScrollAction(
	pendingAlbumScrollState: MutableState<Pair<Int, Int>?>,
): () -> Unit = {
	pendingAlbumScrollState.value = null
}
