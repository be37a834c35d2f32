/*
 * Fills a lazy column with one row per current download job, and wires each row's cancel to shared
 * paired and error state.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.api.DownloadApi
import com.zensavio.musicplayer.api.DownloadJob
import kotlinx.coroutines.CoroutineScope

internal class JobListBuilder(
    private val jobsState: MutableState<List<DownloadJob>>,
    private val scope: CoroutineScope,
    private val api: DownloadApi,
    private val context: Context,
    private val pairedState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
) : (LazyListScope) -> Unit {
    /**
     * Only the first ten jobs get rows; keying by id keeps each row's state tied to its job when
     * the list changes.
     */
    override fun invoke(lazyColumn: LazyListScope) = lazyColumn.items(jobsState.value.take(10), key = DownloadJob::id) {
        JobRow(it) { cancel(scope, api, context, { pairedState.value = it }, { errorState.value = it }, it) }
    }
}
