package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState

/** The 📺 button opens the selected artist's videos. */
internal fun showVideosClick(showVideos: MutableState<Boolean>) = MusicPlayerAppShowVideosOn(showVideos)()
