/*
 * Produces the click handler for a style option, which stores the chosen style as the active
 * filter and then hides the picker.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

import com.zensavio.musicplayer.model.StyleInfo

internal fun styleOptionClick(style: StyleInfo, styleFilter: MutableState<StyleInfo?>, showStylePicker: MutableState<Boolean>): () -> Unit {
    return {
        styleFilter.value = style
        showStylePicker.value = false
    }
}
