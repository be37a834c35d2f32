/*
 * Draws the player's top bar as one full-width Compose row. The caller owns the MutableState
 * holders passed in, and this class only reads and forwards them. Each button hands the states,
 * preferences, permission launchers and repositories it needs to a separate click or content
 * helper. Reading `.value` of these states during composition makes the row recompose whenever any
 * of them changes. The artist controls sit at the left, and a weighted spacer pushes the voice,
 * cache, download, sync and liked buttons to the right edge.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DownloadForOffline
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zensavio.musicplayer.cache.TrackCache
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.Playlist
import com.zensavio.musicplayer.model.StyleInfo
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.ArtistRepository
import com.zensavio.musicplayer.repository.TrackRepository
import com.zensavio.musicplayer.voice.VoiceController
import kotlinx.coroutines.CoroutineScope

// Top bar row of the player: artist selector, voice control, cache, download, sync and liked buttons
internal class TopBarRow(
    private val artistSearchQuery: MutableState<String>,
    private val showArtistDialog: MutableState<Boolean>,
    private val showVideos: MutableState<Boolean>,
    private val downloadUrl: MutableState<String>,
    private val showDownloadDialog: MutableState<Boolean>,
    private val showSyncDialog: MutableState<Boolean>,
    private val artists: MutableState<List<Artist>>,
    private val selectedArtistId: MutableState<Int>,
    private val selectedFilter: MutableState<String>,
    private val playlists: MutableState<List<Playlist>>,
    private val styles: MutableState<List<StyleInfo>>,
    private val prefs: SharedPreferences,
    private val context: Context,
    private val wakeEnabled: MutableState<Boolean>,
    private val wakePermLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val voice: VoiceController,
    private val micPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val cache: TrackCache,
    private val offlineDownloads: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val repo: TrackRepository,
    private val likedCacheIds: MutableState<List<Int>>,
    private val favoriteCacheIds: MutableState<List<Int>>,
    private val albums: MutableState<List<Album>>,
    private val starredAlbumCacheIds: MutableState<List<Int>>,
    private val tracks: MutableState<List<Track>>,
    private val artistAlbumMode: MutableState<Boolean>,
    private val selectedAlbum: MutableState<Album?>,
    private val isLoadingTracks: MutableState<Boolean>,
    private val lastApiUrl: MutableState<String>,
    private val errorMessage: MutableState<String?>,
    private val artistRepo: ArtistRepository
) {
    // As an operator `invoke`, an instance can be called like a composable function, for example
    // `topBarRow()`, but only from inside a composition.
    @Composable
    operator fun invoke() {
        // The status-bar inset padding is applied before the 8/3 dp padding, so the buttons sit
        // below the system status bar with a small margin instead of being drawn under it.
        Row(
            modifier = Modifier.fillMaxWidth().windowInsetsPadding(WindowInsets.statusBars).padding(horizontal = 8.dp, vertical = 3.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Artist gomb és videók gomb
            if (artists.value.isNotEmpty()) {
                // This button exists only while the artists list is non-empty. Its width is capped
                // at 230 dp so a long label cannot take all the row space, and its 36 dp minimum
                // height matches the icon buttons.
                Button(
                    onClick = { artistButtonClick(artistSearchQuery, showArtistDialog) },
                    modifier = Modifier.heightIn(min = 36.dp).widthIn(max = 230.dp),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF616161)
                    ),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp)
                ) {
                    // The label helper receives the selection and list states themselves rather
                    // than their values, so it reads the current values during its own
                    // composition.
                    artistButtonContent(selectedArtistId, artists, selectedFilter, playlists, styles)
                }
                // The video button appears only when selectedArtistId differs from -1. With -1,
                // only the artist button is shown at the left.
                if (selectedArtistId.value != -1) {
                    IconButton(
                        onClick = { showVideosClick(showVideos) },
                        modifier = Modifier.size(36.dp)
                    ) {
                        Text("\uD83D\uDCFA", fontSize = 14.sp, lineHeight = 18.sp)
                    }
                }
            }

            // Inside a Row, weight(1f) takes all the width left over after the fixed-size
            // children. Even when the artist controls are hidden, this keeps the remaining buttons
            // aligned to the right edge.
            Spacer(modifier = Modifier.weight(1f))


            // Hangvezérlés gomb (hosszú nyomás → wake word ki/be kapcsolás)
            Box(
                modifier = Modifier.size(36.dp).combinedClickable(
                    onLongClick = { micLongClick(prefs, context, wakeEnabled, wakePermLauncher) },
                    onClick = { micClick(context, voice, micPermissionLauncher) }
                ),
                contentAlignment = Alignment.Center
            ) {
                // The surrounding Box uses combinedClickable because it provides both a tap and a
                // long-press handler. A tap goes to micClick with the voice controller and the
                // microphone permission launcher. A long press goes to micLongClick with the
                // preferences and the wake permission launcher. The icon is green when wakeEnabled
                // is true and grey otherwise.
                Icon(imageVector = Icons.Filled.Mic,
                    contentDescription = if (wakeEnabled.value) "Hangvezérlés (figyelés be)" else "Hangvezérlés (figyelés ki)",
                    modifier = Modifier.size(22.dp),
                    tint = if (wakeEnabled.value) Color(0xFF4CAF50) else Color(0xFF616161))
            }

            // Cache gomb – zöld/szürke = cache bekapcsolva/kikapcsolva
            IconButton(onClick = {
                        cacheClick(cache, offlineDownloads, scope, repo, likedCacheIds, favoriteCacheIds, albums, starredAlbumCacheIds)
                    }, modifier = Modifier.size(36.dp)) {
                // The tint follows offlineDownloads, green when it is true. The click helper
                // receives the cache, that flag, the coroutine scope, the track repository, the
                // liked, favorite and starred-album id lists, and the albums list.
                Icon(imageVector = Icons.Filled.DownloadForOffline, contentDescription = "Cache",
                            modifier = Modifier.size(22.dp),
                            tint = if (offlineDownloads.value) Color(0xFF4CAF50) else Color(0xFF9E9EA5))
            }

            // Download gomb
            IconButton(onClick = {
                        downloadClick(downloadUrl, showDownloadDialog)
                    }, modifier = Modifier.size(36.dp)) {
                // Only the URL state and the dialog visibility flag are passed on, so this button
                // touches no repository or cache.
                Text("⬇\uFE0F", fontSize = 20.sp, lineHeight = 24.sp)
            }

            // Sync gomb
            IconButton(onClick = {
                        syncClick(showSyncDialog)
                    }, modifier = Modifier.size(36.dp)) {
                // The sync button forwards just the dialog flag and no data.
                Text("\u2699\uFE0F", fontSize = 16.sp, lineHeight = 20.sp)
            }

            // Tetszett gomb – csak akkor aktív, ha van tetszett vagy kedvenc szám
            val hasLiked = tracks.value.any { it.isLiked || it.isFavorite }
            // hasLiked is recomputed on every recomposition from the current track list. If tracks
            // is empty, any returns false and the button is disabled. For example, two tracks
            // where only the second has isFavorite = true give hasLiked = true, so the button is
            // enabled.
            IconButton(onClick = {
                        likeModeClick(artistAlbumMode, selectedAlbum, scope, isLoadingTracks, tracks, repo, lastApiUrl, errorMessage, selectedArtistId, artistRepo)
                    }, modifier = Modifier.size(36.dp), enabled = hasLiked) {
                // The content helper gets the computed enabled flag and the artistAlbumMode state,
                // so its appearance can follow both.
                likeContent(hasLiked, artistAlbumMode)
            }
        }
    }
}
