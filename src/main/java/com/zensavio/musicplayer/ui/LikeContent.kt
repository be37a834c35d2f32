package com.zensavio.musicplayer.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Content of the like-mode button. */
@Composable
internal fun likeContent(hasLiked: Boolean, artistAlbumMode: MutableState<Boolean>) = LikeModeIcon(hasLiked, artistAlbumMode)
