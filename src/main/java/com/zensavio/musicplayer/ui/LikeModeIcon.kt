package com.zensavio.musicplayer.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun LikeModeIcon(hasLiked: Boolean, artistAlbumMode: MutableState<Boolean>) {
    Icon(
        Icons.Filled.ThumbUp,
        if (artistAlbumMode.value) "Like mód kikapcsolva (összes dal)" else "Like mód bekapcsolva (liked/favorite random)",
        Modifier.size(22.dp),
        when {
            // Grey whenever nothing is liked or favourite, in either mode. Otherwise dark grey when
            // like mode is off and green when it is on.
            !hasLiked -> Color(0xFFBDBDBD)
            artistAlbumMode.value -> Color(0xFF616161)
            else -> Color(0xFF4CAF50)
        }
    )
}
