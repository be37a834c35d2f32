package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.model.ArtistVideo

/** Makes the video the one playing in the WebView. */
internal fun setCurrentVideo(currentState: MutableState<ArtistVideo?>, video: ArtistVideo) {
    currentState.value = video
}
