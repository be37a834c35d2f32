package com.zensavio.musicplayer.ui

import android.webkit.WebView

internal object VideoWebViewReleaser : (WebView) -> Unit {
    override fun invoke(web: WebView) {
        // Load a blank page first so playback stops before the view is destroyed
        web.loadUrl("about:blank")
        // The WebView must not be used again after this call.
        web.destroy()
    }
}
