/*
 * Text-change callback that stores each edit of the URL field as typed.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

private class UrlChangeHandler(
    private val urlState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        urlState.value = it
    }
}
