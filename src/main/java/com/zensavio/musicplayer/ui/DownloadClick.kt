package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

/** The ⬇️ button opens the download dialog without an earlier link. */
internal fun downloadClick(downloadUrl: MutableState<String>, showDownloadDialog: MutableState<Boolean>) =
    MusicPlayerAppClearDownloadUrl(downloadUrl, showDownloadDialog)()
