/*
 * Renders a scrollable list of track cards, each showing the title, an optional artist and album
 * subtitle, a duration and at most one status icon, with the selected track highlighted. A tap
 * calls onTrackClick, and a long press calls onTrackLongClick when one is given. A LaunchedEffect
 * keyed on the track ids and pendingScroll moves the shared listState. It applies a pending
 * position and then calls onPendingScrollUsed, or else jumps to the top when the id list differs
 * from the last one seen. Artist and album appear only when they vary across the list.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zensavio.musicplayer.R
import com.zensavio.musicplayer.model.Track

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TrackListScreen(
    tracks: List<Track>,
    selectedTrack: Track?,
    onTrackClick: (Track) -> Unit,
    isAlbumView: Boolean = false,
    onTrackLongClick: ((Track) -> Unit)? = null,

    listState: LazyListState = rememberLazyListState(),
    pendingScroll: Pair<Int, Int>? = null,
    onPendingScrollUsed: () -> Unit = {}
) {
    // True only when the tracks yield more than one distinct artist name, taken from the track or
    // else from its album. If every track has the same artist, the set has size 1 and the name is
    // hidden. A track with neither name maps to an empty name, which counts as its own value.
    val showArtist = tracks.map { it.artist?.name ?: it.album?.artist?.name ?: "" }.distinct().size > 1
    val showAlbum = tracks.map { it.album?.title ?: "" }.distinct().size > 1

    // Recomputed only when tracks changes. A new list with the same ids in the same order gives an
    // equal list, so the effect keyed on it does not restart.
    val tracksIds = remember(tracks) { tracks.map { it.id } }
    // Holds the ids from the previous effect run and starts as null, so the first non-empty run
    // without a pending scroll goes to the top.
    var lastTracksIds by remember { mutableStateOf<List<Int>?>(null) }

    // --- ЛОГИКА СКРОЛЛА ---
    LaunchedEffect(tracksIds, pendingScroll) {
        // Returning here leaves lastTracksIds untouched and avoids scrolling with no valid index.
        if (tracks.isEmpty()) return@LaunchedEffect

        // The pending position wins over the reset to the top, even when the ids changed in the
        // same run.
        if (pendingScroll != null) {
            // Сценарий А: есть отложенная позиция прокрутки
            val index = pendingScroll.first.coerceIn(0, tracks.size - 1)
            // The index is clamped because the list may have shrunk. With 10 tracks, a pending
            // scroll of (25, 40) becomes item 9 at offset 40. The bounds are valid because the
            // list is non-empty.
            listState.scrollToItem(index, pendingScroll.second)
            // Called after the scroll, and lastTracksIds is still set below. If the caller clears
            // pendingScroll, the restarted effect finds equal ids and keeps the position.
            onPendingScrollUsed()

        } else if (tracksIds != lastTracksIds) {
            // Сценарий Б: набор треков изменился, прокручиваем к началу
            listState.scrollToItem(0)
        }
        // Сценарий В: набор треков не изменился — список остаётся на текущей позиции прокрутки.

        lastTracksIds = tracksIds
    }

    // Uses the listState passed in, so the scroll effect above moves this list.
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(8.dp),
        state = listState
    ) {
        // Items are addressed by position with no key.
        items(tracks.size) { index ->
            val track = tracks[index]
            // Uses ==, so selection follows Track's equals rather than object identity.
            val isSelected = track == selectedTrack

            // When onTrackLongClick is null, onLongClick is null too and a long press does nothing
            // extra.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 4.dp)
                    .combinedClickable(
                        onLongClick = onTrackLongClick?.let { callback -> { callback(track) } },
                        onClick = { onTrackClick(track) }
                    ),
                colors = CardDefaults.cardColors(
                    containerColor = if (isSelected) Color(0xFF616161) else Color(0xFFF5F5F5)
                )
            ) {
                // Uses the same fallback chain as showArtist, so the shown name matches the one
                // that was counted.
                val rawArtistName = track.artist?.name ?: track.album?.artist?.name ?: ""
                // Hidden or missing parts are dropped before joining. With showArtist false and
                // showAlbum true, only the album title remains, with no separator.
                val subtitle = listOf(
                    if (showArtist) rawArtistName else "",
                    if (showAlbum) track.album?.title else ""
                ).filter { !it.isNullOrEmpty() }.joinToString(" • ")

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the text all remaining width, so the duration and icon sit
                    // at the row's end.
                    Column(
                        modifier = Modifier
                            .padding(12.dp)
                            .weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = track.title,
                            color = if (isSelected) Color.White else Color(0xFF212121),
                            style = MaterialTheme.typography.titleMedium
                        )

                        // An empty subtitle leaves the card with the title line only.
                        if (subtitle.isNotEmpty()) {
                            Text(
                                text = subtitle,
                                color = if (isSelected) Color.LightGray else Color(0xFF616161),
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }

                    (track.durationFormatted ?: track.duration?.let { formatTime(it * 1000L) })?.let {
                        // The text comes from durationFormatted, or else from duration multiplied
                        // by 1000 and passed to formatTime, so 215 becomes 215000. If both are
                        // null, no duration is shown. When a status icon follows, the end padding
                        // drops to 6.dp, because the icon adds its own 12.dp.
                        var paddingEnd = 12.dp
                        if (track.isFucked || track.isFavorite || track.isLiked || track.isDisliked)
                            paddingEnd = 6.dp

                        Text(
                            text = it,
                            modifier = Modifier
                                .padding(end = paddingEnd),
                            color = if (isSelected) Color.LightGray else Color(0xFF757575),
                            style = MaterialTheme.typography.bodySmall)
                    }

                    when {
                        // The when picks only the first true flag, so one icon is shown at most.
                        // The order is isFucked, isFavorite, isLiked, isDisliked. A track that is
                        // both liked and favorite shows only the star.
                        track.isFucked -> {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_fucked),
                                contentDescription = "Fucked",
                                modifier = Modifier
                                    .padding(end = 12.dp)
                                    .size(20.dp),
                                tint = Color(0xFFD81B60)
                            )
                        }
                        // The star takes one of two tints depending on isSelected.
                        track.isFavorite -> {
                            Icon(
                                imageVector = Icons.Filled.Star,
                                contentDescription = "Kedvenc",
                                modifier = Modifier
                                    .padding(end = 12.dp)
                                    .size(20.dp),
                                tint = if (isSelected) Color(0xFFE6B800) else Color(0xFFE6A800)
                            )
                        }
                        track.isLiked -> {
                            Icon(
                                imageVector = Icons.Filled.ThumbUp,
                                contentDescription = "Kedvelt",
                                modifier = Modifier
                                    .padding(end = 12.dp)
                                    .size(20.dp),
                                tint = if (isSelected) Color(0xFF81C784) else Color(0xFF4CAF50)
                            )
                        }
                        // isDisliked has the lowest priority and shows only when the other three
                        // flags are false.
                        track.isDisliked -> {
                            Icon(
                                imageVector = Icons.Filled.ThumbDown,
                                contentDescription = "Nem kedvelt",
                                modifier = Modifier
                                    .padding(end = 12.dp)
                                    .size(20.dp),
                                tint = if (isSelected) Color(0xFFE57373) else Color(0xFFF44336)
                            )
                        }
                    }
                }
            }
        }
    }
}
