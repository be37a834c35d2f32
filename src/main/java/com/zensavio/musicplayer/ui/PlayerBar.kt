/*
 * Draws a compact now-playing bar with two rows: the track's title, artist and album beside
 * preference toggles, then transport buttons, a seek slider and time labels. It keeps no state of
 * its own. Every value shown comes from parameters, and every tap or drag leaves through a
 * callback, so the caller must recompose it with an updated track, progress and position before
 * anything on screen changes. Preference taps send a string action chosen from the track's current
 * flags instead of changing the flags. formatTime renders millisecond counts as clock text for the
 * position and duration labels.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.QueueMusic
import androidx.compose.material.icons.filled.Lyrics
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zensavio.musicplayer.R
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.Track

/**
 * progress is a 0..1 fraction for the slider, while positionMs and durationMs only feed the text
 * labels. The caller keeps the fraction and the millisecond values consistent. The optional lyrics
 * handler also decides whether the lyrics button exists at all.
 */
@Composable
fun PlayerBar(
    track: Track?,
    isPlaying: Boolean,
    progress: Float,
    onPrev: () -> Unit,
    onPlayPause: () -> Unit,
    onNext: () -> Unit,
    onSeek: (Float) -> Unit,
    onPlaylistClick: () -> Unit,
    onPreferenceChange: (String) -> Unit,
    onArtistClick: (Artist) -> Unit = {},
    onAlbumClick: (Album) -> Unit = {},
    positionMs: Long = 0L,
    durationMs: Long = 0L,
    isLoading: Boolean = false,
    onLyricsClick: (() -> Unit)? = null
) {
    // With no track the composable emits nothing, so the bar takes no space instead of showing
    // empty controls.
    if (track == null) return

    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = Color(0xFFF5F5F5),
        tonalElevation = 4.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 2.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Title with artist and album info, preference toggles at the right
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 2.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight makes the info column take the width left over after the toggle row,
                // keeping the toggles at the right edge however long the title is.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = track.title,
                        style = MaterialTheme.typography.titleSmall,
                        color = Color(0xFF212121),
                        maxLines = 1
                    )
                    // The track's own artist wins, and the album's artist is only a fallback.
                    // Blank strings stand in for missing values so the checks below only need
                    // isNotEmpty.
                    val artist = track.artist ?: track.album?.artist
                    val albumTitle = track.album?.title ?: ""
                    val artistName = artist?.name ?: ""
                    // The whole subtitle row is skipped when neither name nor album title is
                    // available, so no empty line is reserved.
                    if (artistName.isNotEmpty() || albumTitle.isNotEmpty()) {
                        val album = track.album
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // artistName being non-empty already implies artist is non-null. The
                            // explicit check lets the click lambda receive a non-null Artist.
                            if (artistName.isNotEmpty() && artist != null) {
                                Text(
                                    text = artistName,
                                    style = MaterialTheme.typography.bodySmall,
                                    color = Color(0xFF757575),
                                    maxLines = 1,
                                    modifier = Modifier.clickable { onArtistClick(artist) }
                                )
                            }
                            // The separator appears only when both sides are shown. For example,
                            // artist "X" with an empty album title gives just "X".
                            if (artistName.isNotEmpty() && albumTitle.isNotEmpty()) {
                                Text(
                                    text = " • ",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = Color(0xFF757575),
                                    maxLines = 1
                                )
                            }
                            // The null check is needed so onAlbumClick receives a non-null Album.
                            // Because of weight(1f, fill = false), the album title only gets the
                            // width the artist text leaves, so it is the part cut off when space
                            // runs short.
                            if (albumTitle.isNotEmpty() && album != null) {
                                Text(
                                    text = albumTitle,
                                    style = MaterialTheme.typography.bodySmall,
                                    color = Color(0xFF757575),
                                    maxLines = 1,
                                    modifier = Modifier
                                        .weight(1f, fill = false)
                                        .clickable { onAlbumClick(album) }
                                )
                            }
                        }
                    }
                }

                // Preference toggles at the right of the track info
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Lyrics button, shown only when a handler is given
                    if (onLyricsClick != null) {
                        IconButton(onClick = onLyricsClick, modifier = Modifier.size(24.dp)) {
                            Icon(
                                Icons.Filled.Lyrics,
                                contentDescription = "Lyrics",
                                modifier = Modifier.size(16.dp),
                                tint = Color(0xFF64B5F6)
                            )
                        }
                    }
                    // The action depends on the current flag: "unfucked" when isFucked is set,
                    // else "fucked". The icon tint only changes once the caller passes back a
                    // track with the updated flag.
                    IconButton(onClick = {
                        onPreferenceChange(if (track.isFucked) "unfucked" else "fucked")
                    }, modifier = Modifier.size(24.dp)) {
                        Icon(
                            painterResource(R.drawable.ic_fucked),
                            contentDescription = "Fucked",
                            modifier = Modifier.size(20.dp),
                            tint = if (track.isFucked) Color(0xFFD81B60) else Color(0xFFBDBDBD)
                        )
                    }
                    // This works like the toggle above: "unfavorite" when isFavorite is set, else
                    // "favorite", with the star tinted gold only while the flag is set.
                    IconButton(onClick = {
                        onPreferenceChange(if (track.isFavorite) "unfavorite" else "favorite")
                    }, modifier = Modifier.size(24.dp)) {
                        Icon(
                            Icons.Filled.Star,
                            contentDescription = "Favorite",
                            modifier = Modifier.size(20.dp),
                            tint = if (track.isFavorite) Color(0xFFE6A800) else Color(0xFFBDBDBD)
                        )
                    }
                    // Tapping while liked sends "none", which clears the rating instead of sending
                    // an "unlike" action. Otherwise it sends "like".
                    IconButton(onClick = {
                        onPreferenceChange(if (track.isLiked) "none" else "like")
                    }, modifier = Modifier.size(24.dp)) {
                        Icon(
                            Icons.Filled.ThumbUp,
                            contentDescription = "Liked",
                            modifier = Modifier.size(20.dp),
                            tint = if (track.isLiked) Color(0xFF4CAF50) else Color(0xFFBDBDBD)
                        )
                    }
                    // This mirrors the like button: "none" when already disliked, else "dislike".
                    IconButton(onClick = {
                        onPreferenceChange(if (track.isDisliked) "none" else "dislike")
                    }, modifier = Modifier.size(24.dp)) {
                        Icon(
                            Icons.Filled.ThumbDown,
                            contentDescription = "Disliked",
                            modifier = Modifier.size(20.dp),
                            tint = if (track.isDisliked) Color(0xFFF44336) else Color(0xFFBDBDBD)
                        )
                    }

                }
            }

            // Controls row: playback buttons + seek slider + duration
            // SeekBar remains visible with position at left and duration at right
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onPrev, modifier = Modifier.size(40.dp)) {
                    Icon(Icons.Filled.SkipPrevious, contentDescription = "Previous")
                }
                // The play/pause button stays clickable while loading. Only its content switches
                // to a spinner.
                IconButton(onClick = onPlayPause, modifier = Modifier.size(48.dp)) {
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            color = Color(0xFF616161),
                            strokeWidth = 2.dp
                        )
                    } else {
                        // The icon shows the action a tap would take: Pause while playing,
                        // PlayArrow while stopped.
                        Icon(
                            if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                            contentDescription = if (isPlaying) "Pause" else "Play"
                        )
                    }
                }
                IconButton(onClick = onNext, modifier = Modifier.size(40.dp)) {
                    Icon(Icons.Filled.SkipNext, contentDescription = "Next")
                }
                // The position label uses positionMs, not progress, so it shows 0:00 when the
                // caller leaves the default.
                Text(
                    text = formatTime(positionMs),
                    modifier = Modifier.padding(start = 8.dp),
                    style = MaterialTheme.typography.labelSmall,
                    color = Color(0xFF616161)
                )
                // onSeek is called with a 0..1 fraction on every drag step, not just on release.
                // The thumb only moves if the caller feeds the new value back as progress.
                Slider(
                    value = progress,
                    onValueChange = onSeek,
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 6.dp),
                    valueRange = 0f..1f,
                    colors = SliderDefaults.colors(
                        thumbColor = Color(0xFF9E9E9E),
                        activeTrackColor = Color(0xFF616161),
                        inactiveTrackColor = Color(0xFF424242)
                    )
                )
                // A positive durationMs takes priority. Otherwise the track's preformatted
                // duration is used, and the dash placeholder appears only when that is null too.
                // The elvis operator binds inside the else branch.
                Text(
                    text = if (durationMs > 0L) formatTime(durationMs) else track.durationFormatted ?: "–:––",
                    style = MaterialTheme.typography.labelSmall,
                    color = Color(0xFF616161)
                )
                IconButton(onClick = onPlaylistClick, modifier = Modifier.size(40.dp)) {
                    Icon(Icons.AutoMirrored.Filled.QueueMusic, contentDescription = "Playlist")
                }
            }
        }
    }
}

/**
 * Returns m:ss below one hour and h:mm:ss from one hour up. Minutes are not zero-padded in the
 * short form.
 */
fun formatTime(ms: Long): String {
    // Integer division drops partial seconds, so 999 ms shows as 0:00. Negative input is clamped
    // to zero instead of producing a minus sign.
    val totalSeconds = (ms / 1000).coerceAtLeast(0)
    val h = totalSeconds / 3600
    // Minutes are taken from what is left after whole hours. For example, 3,725,000 ms gives 3725
    // s, so h=1, m=2, s=5.
    val m = (totalSeconds % 3600) / 60
    val s = totalSeconds % 60
    // Continuing that example, h is positive, so the result is "1:02:05". For 65,400 ms, h is 0
    // and the result is "1:05".
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
}
