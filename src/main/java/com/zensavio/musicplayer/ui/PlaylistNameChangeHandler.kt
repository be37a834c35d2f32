/*
 * Text-change callback that copies each edit into the name state, which SaveQueueConfirmAction
 * trims when saving.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

internal class PlaylistNameChangeHandler(
    private val name: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        name.value = text
    }
}
