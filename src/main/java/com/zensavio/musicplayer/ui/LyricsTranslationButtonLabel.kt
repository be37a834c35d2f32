/*
 * Picks the bold translation button label from the shared translation status.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

@Composable
private fun RowScope.LyricsTranslationButtonLabel(translationStatus: MutableState<String?>) {
    Text(
        text = when (translationStatus.value) {
            "stale" -> "Újrafordítás"
            "error" -> "Fordítás újra"
            else -> "Fordítás kérése"
        },
        fontWeight = FontWeight.Bold
    )
}
