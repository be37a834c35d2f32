/*
 * Releases MediaSessionManager when the disposable effect that returns this result leaves
 * composition.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.runtime.DisposableEffectResult

import com.zensavio.musicplayer.service.MediaSessionManager

internal class MusicPlayerAppDisposable : DisposableEffectResult {
    override fun dispose() { MediaSessionManager.release() }
}
