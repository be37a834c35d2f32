/*
 * Returns a handler that sets the style filter state to null each time it is invoked, dropping any
 * chosen StyleInfo.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.StyleInfo
import kotlin.Unit

internal fun clearStyleFilterAction(
	styleFilterState: MutableState<StyleInfo?>,
): () -> Unit = {
	styleFilterState.value = null
}
