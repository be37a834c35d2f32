/*
 * Binds one video and a context into a no-argument callback that simply calls openOnYoutube.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import com.zensavio.musicplayer.model.ArtistVideo

internal class OpenOnYoutubeAction(
    private val video: ArtistVideo,
    private val context: Context,
) : () -> Unit {
    override fun invoke() =
        openOnYoutube(context, video)
}
