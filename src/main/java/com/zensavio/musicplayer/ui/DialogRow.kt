/*
 * Stacks a title over an optional muted subtitle in a full-width column with fixed padding, and
 * passes taps to the given handler.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** One row of the artist dialog's list: a title, an optional subtitle; without onClick it is not clickable. */
@Composable
internal fun DialogRow(title: String, subtitle: String? = null, onClick: (() -> Unit)? = null) {
    // Without a handler, enabled is false, so the row ignores taps and shows no ripple. clickable
    // comes before padding, so the padding is part of the touch area.
    Column(
        Modifier.fillMaxWidth().clickable(enabled = onClick != null) { onClick?.invoke() }
            .padding(horizontal = 8.dp, vertical = 10.dp)
    ) {
        Text(title, style = MaterialTheme.typography.bodyLarge)
        // A null subtitle adds no second line at all, rather than an empty one.
        if (subtitle != null) {
            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
