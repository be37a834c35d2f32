package com.zensavio.musicplayer.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zensavio.musicplayer.model.ArtistVideo

/** Opens the video on YouTube (the app or the browser). */
internal fun openOnYoutube(context: Context, video: ArtistVideo) {
    context.startActivity(
        Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=${video.videoId}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}
