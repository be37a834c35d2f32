/*
 * Adapts start to a no-argument callback by passing the API, the context, and setters for URL,
 * busy, error, info and paired state.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.api.DownloadApi
import kotlinx.coroutines.CoroutineScope

private class StartAction(
    private val scope: CoroutineScope,
    private val urlState: MutableState<String>,
    private val busyState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val infoState: MutableState<String?>,
    private val api: DownloadApi,
    private val context: Context,
    private val pairedState: MutableState<Boolean>,
) : () -> Unit {
    /**
     * The URL is read when invoked, so the latest field text is used; start also gets a setter
     * that can change that field.
     */
    override fun invoke() =
        start(
            scope,
            { urlState.value = it },
            { busyState.value = it },
            { errorState.value = it },
            { infoState.value = it },
            api,
            context,
            { pairedState.value = it },
            urlState.value
        )
}
