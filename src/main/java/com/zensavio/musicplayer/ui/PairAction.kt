/*
 * Adapts pair to a no-argument callback by handing it the API, the context, the current code, and
 * setters for busy, error, code, paired and info state.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.api.DownloadApi
import kotlinx.coroutines.CoroutineScope

private class PairAction(
    private val scope: CoroutineScope,
    private val busyState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val api: DownloadApi,
    private val context: Context,
    private val codeState: MutableState<String>,
    private val pairedState: MutableState<Boolean>,
    private val infoState: MutableState<String?>,
) : () -> Unit {
    /**
     * codeState is read at invoke time rather than at construction, so the latest typed code is
     * sent; pair also gets a setter that can replace it.
     */
    override fun invoke() =
        pair(
            scope,
            { busyState.value = it },
            { errorState.value = it },
            api,
            context,
            codeState.value,
            { codeState.value = it },
            { pairedState.value = it },
            { infoState.value = it }
        )
}
