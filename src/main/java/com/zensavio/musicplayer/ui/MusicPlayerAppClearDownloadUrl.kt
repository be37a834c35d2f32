/*
 * Empties the download URL first and then opens the download dialog, so the dialog always starts
 * with a blank field.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

internal class MusicPlayerAppClearDownloadUrl(
    private val downloadUrlState: MutableState<String>,
    private val showDownloadDialogState: MutableState<Boolean>,
) {
    operator fun invoke() {
        downloadUrlState.value = ""
        showDownloadDialogState.value = true
    }
}
