/*
 * Full-width text button with an icon fixed at 20 dp, then an 8 dp gap, then the label.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/** Category button of the artist dialog: an icon and a label across the whole width. */
@Composable
internal fun ListDialogButton(text: String, icon: ImageVector, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        // The icon has no content description, so accessibility services read only the label
        // beside it.
        Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
        // weight(1f) lets the label fill the remaining width, so it starts right after the icon
        // instead of being centered.
        Text(text, modifier = Modifier.weight(1f))
    }
}
