package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.ArtistVideo

/** The video playing in the WebView, or null. */
internal fun currentVideo(currentState: MutableState<ArtistVideo?>): ArtistVideo? = currentState.value
