/*
 * Creates WebViews for web video, with scripts and DOM storage on, media allowed to play without a
 * user tap, and a black background.
 */
package com.zensavio.musicplayer.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color as AndroidColor
import android.webkit.WebChromeClient
import android.webkit.WebView

@SuppressLint("SetJavaScriptEnabled")
internal object VideoWebViewFactory : (Context) -> WebView {
    override fun invoke(ctx: Context) = WebView(ctx).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        webChromeClient = WebChromeClient()
        setBackgroundColor(AndroidColor.BLACK)
    }
}
