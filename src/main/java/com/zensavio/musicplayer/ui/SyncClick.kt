package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

/** The ⚙️ button opens the sync (Média Center pages) dialog. */
internal fun syncClick(showSyncDialog: MutableState<Boolean>) = ShowSyncDialogAction(showSyncDialog)()
