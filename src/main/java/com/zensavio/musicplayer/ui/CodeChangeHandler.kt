/*
 * Text-change callback that stores each edit of the code in uppercase.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

internal class CodeChangeHandler(
    private val codeState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        codeState.value = it.uppercase()
    }
}
