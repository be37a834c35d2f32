/*
 * Renders a one-line, dropdown-style label inside a row. It reads the selected artist id, the
 * filter string and the artist, playlist and style lists from shared Compose state. From these it
 * picks a display name and draws it, followed by a down-arrow glyph.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.Playlist
import com.zensavio.musicplayer.model.StyleInfo

internal class MusicPlayerAppButtonLabel(
    private val selectedArtistIdState: MutableState<Int>,
    private val artistsState: MutableState<List<Artist>>,
    private val selectedFilterState: MutableState<String>,
    private val playlistsState: MutableState<List<Playlist>>,
    private val stylesState: MutableState<List<StyleInfo>>,
) {
    @Composable
    fun invoke(rowScope: RowScope) {
        with(rowScope) {
            // Branch order matters. A selected artist id other than -1 wins over any filter. The
            // exact filter matches, including the empty string, are checked before the prefix
            // matches. An artist id with no matching artist gives an empty label. An unknown
            // filter falls through to the same "Liked" text as "liked".
            val currentArtistName = when {
                selectedArtistIdState.value != -1 ->
                    artistsState.value.find { it.id == selectedArtistIdState.value }?.name ?: ""
                selectedFilterState.value == "favorite" -> "Favorite"
                selectedFilterState.value == "fucked" -> "Fucked"
                selectedFilterState.value == "starred" -> "Starolt albumok"
                selectedFilterState.value == "queue" -> "Új playlist"
                selectedFilterState.value == "liked" -> "Liked"
                selectedFilterState.value == "shuffle" -> "Összes dal — keverten"
                selectedFilterState.value == "album" -> "Összes album"
                selectedFilterState.value == "" -> "Összes előadó"
                // For example, "playlist_12" yields the id 12 and shows that playlist's name, or
                // "Playlist" if no playlist has that id. A non-numeric suffix gives a null id.
                selectedFilterState.value.startsWith("playlist_") -> {
                    val idStr = selectedFilterState.value.substringAfter("playlist_")
                    val playlistId = idStr.toIntOrNull()
                    playlistsState.value.find { it.id == playlistId }?.name ?: "Playlist"
                }
                selectedFilterState.value.startsWith("style_") -> {
                    val slug = selectedFilterState.value.substringAfter("style_")
                    // If no style's slug matches, the slug itself is shown with hyphens turned
                    // into spaces, so "style_hip-hop" becomes "Stílus: hip hop".
                    val styleName = stylesState.value.find { it.slug == slug }?.name ?: slug.replace('-', ' ')
                    "Stílus: $styleName"
                }
                else -> "Liked"
            }
            // Long names are cut to a single line with an ellipsis.
            Text(
                text = currentArtistName,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // A 4 dp gap separates the name from the arrow glyph.
            Spacer(Modifier.width(4.dp))
            Text("▼")
        }
    }
}
