/*
 * No-argument callback that passes one fixed page address and the context to openPage.
 */
package com.zensavio.musicplayer.ui

import android.content.Context

internal class OpenDownloadsPageAction(
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        openPage(context, "https://player.example/media/letoltes")
    }
}
