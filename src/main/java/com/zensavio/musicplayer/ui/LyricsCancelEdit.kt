/*
 * Closes the lyrics editor by setting the shared editing flag false.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

private class LyricsCancelEdit(
    private val editing: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        editing.value = false
    }
}
