/*
 * Renders a scrollable list of album cards, each with an optional cover, the title, an optional
 * artist and year, and an optional star toggle. The caller owns the list state, the selection and
 * the star status. Card clicks and star clicks are only reported through the callbacks, and the
 * screen just reflects selectedAlbum and isStarred. A pending scroll position, given as an item
 * index plus a pixel offset, is applied once the list is non-empty. After the scroll finishes,
 * onPendingScrollUsed tells the caller it can clear that position.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.zensavio.musicplayer.model.Album
import kotlin.ranges.coerceIn

/**
 * Albumok listája. A [pendingScroll] paraméterrel (elem indexe + offset)
 * egy tárolt pozícióra lehet görgetni.
 */
@Composable
fun AlbumListScreen(
    albums: List<Album>,
    onAlbumClick: (Album) -> Unit,
    selectedAlbum: Album? = null,
    onStarClick: ((Album) -> Unit)? = null,
    listState: LazyListState = rememberLazyListState(),
    pendingScroll: Pair<Int, Int>? = null,
    onPendingScrollUsed: () -> Unit = {}
) {
    // Ha van tárolt görgetési pozíció, arra ugrik:
    // érvényes tartományra szorítja az indexet, így ürespont/törölt
    // elem nem okoz hibát.
    LaunchedEffect(albums.size, pendingScroll) {
        // The effect restarts whenever albums.size or pendingScroll changes. A scroll requested
        // before the albums load is therefore retried once they arrive.
        val pending = pendingScroll ?: return@LaunchedEffect
        // With an empty list nothing happens and the callback is not called, so the pending
        // position survives until albums.size changes.
        if (albums.isNotEmpty()) {
            // Clamping keeps the index inside the list. For example, index 12 with 5 albums
            // becomes 4, and -3 becomes 0. The isNotEmpty check keeps the upper bound from
            // dropping below zero, which would make coerceIn throw.
            val safeIndex = pending.first.coerceIn(0, albums.size - 1)
            // scrollToItem suspends. If a key change cancels the effect first, onPendingScrollUsed
            // is skipped and the new run tries again.
            listState.scrollToItem(safeIndex, pending.second)
            onPendingScrollUsed()
        }
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(8.dp),
        state = listState
    ) {
        // Items are addressed by position with no key, so a card's remembered state follows its
        // index rather than its album.
        items(albums.size) { index ->
            val album = albums[index]
            // Selection is matched by id, so a different instance of the same album still
            // highlights.
            val isSelected = selectedAlbum != null && selectedAlbum.id == album.id
            // A selected card gets a dark background with light text, and every other card is
            // light with dark text.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp)
                    .clickable { onAlbumClick(album) },
                colors = CardDefaults.cardColors(
                    containerColor = if (isSelected) Color(0xFF424242) else Color(0xFFF5F5F5)
                )
            ) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Without a cover URL the image slot is left out entirely, so that card is
                        // shorter than the ones with covers.
                        if (!album.coverUrl.isNullOrEmpty()) {
                            Image(
                                painter = rememberAsyncImagePainter(album.coverUrl),
                                contentDescription = "Album borító",
                                modifier = Modifier.size(96.dp).aspectRatio(1f).clip(RoundedCornerShape(8.dp))
                            )
                        }
                        Spacer(modifier = Modifier.height(2.dp))
                        // The line height is set to 1.1 times the titleMedium font size, which
                        // keeps wrapped titles close together.
                        Text(
                            album.title,
                            modifier = Modifier.fillMaxWidth(),
                            color = if (isSelected) Color(0xFFF5F5F5) else Color(0xFF212121),
                            textAlign = TextAlign.Center,
                            lineHeight = MaterialTheme.typography.titleMedium.fontSize * 1.1,
                            style = MaterialTheme.typography.titleMedium
                        )
                        // The artist and year rows appear only when those fields are non-null.
                        album.artist?.let { artist ->
                            Text(
                                artist.name,
                                modifier = Modifier.fillMaxWidth(),
                                color = if (isSelected) Color(0xFFBDBDBD) else Color(0xFF616161),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                        album.year?.let {
                            Text(
                                it.toString(),
                                color = if (isSelected) Color(0xFFBDBDBD) else Color(0xFF616161),
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                    // Csillagozás gomb a kártya jobb felső sarkában
                    if (onStarClick != null) {
                        // The button is drawn after the Column inside the Box, so it sits over the
                        // top-right corner of the card. Its own click handler takes taps there
                        // instead of the card's onAlbumClick.
                        IconButton(
                            onClick = { onStarClick(album) },
                            modifier = Modifier.align(Alignment.TopEnd).size(32.dp)
                        ) {
                            // The star state comes only from the album value. The icon changes
                            // only when the caller passes in an album whose isStarred has changed.
                            val starred = album.isStarred
                            Icon(
                                imageVector = if (starred) Icons.Filled.Star else Icons.Outlined.StarOutline,
                                contentDescription = if (starred) "Csillag levétele" else "Csillagozás",
                                modifier = Modifier.size(20.dp),
                                tint = if (starred) Color(0xFFE6A800) else Color(0xFFBDBDBD)
                            )
                        }
                    }
                }
            }
        }
    }
}
