/*
 * Opens the held URL with an ACTION_VIEW intent started from the held context.
 */
package com.zensavio.musicplayer.ui

internal class LyricsOpenUrl(
    private val context: android.content.Context,
    private val url: String,
) : () -> Unit {
    override fun invoke() {
        // Any exception, such as no app able to handle the link, is swallowed, so the call then
        // does nothing.
        try { context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))) } catch (_: Exception) {}
    }
}
