/*
 * Builds the rows of a lazy list for a music browser dialog. It picks one of three layouts from
 * the search text q and the style-picker flag: a style picker, a category list with playlists,
 * styles and artists, or grouped search results. Each row's click handler writes the MutableState
 * holders passed to the constructor, such as the selected filter, artist, album, dialog visibility
 * and track list, and most handlers then start a load in scope. Loads follow one pattern: set the
 * loading flag and clear the error, fetch, store the tracks or an error message, then clear the
 * flag.
 */
package com.zensavio.musicplayer.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Album
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.QueueMusic
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zensavio.musicplayer.api.StyleApi
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.Playlist
import com.zensavio.musicplayer.model.SearchResponse
import com.zensavio.musicplayer.model.StyleInfo
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.repository.ArtistRepository
import com.zensavio.musicplayer.repository.PlaylistRepository
import com.zensavio.musicplayer.repository.TrackRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Receives all the screen state it reads or changes as constructor holders, so the same
 * list-building code can be passed wherever a LazyListScope content lambda is expected. Values
 * such as styles, playlists and artists are read at the moment invoke runs and again inside item
 * lambdas, not copied at construction.
 */
internal class MusicPlayerAppLazyListContent(
    private val q: String,
    private val showStylePicker: MutableState<Boolean>,
    private val styleFilter: MutableState<StyleInfo?>,
    private val styles: MutableState<List<StyleInfo>>,
    private val scope: CoroutineScope,
    private val selectedArtistId: MutableState<Int>,
    private val selectedAlbum: MutableState<Album?>,
    private val selectedFilter: MutableState<String>,
    private val artistAlbumMode: MutableState<Boolean>,
    private val showArtistDialog: MutableState<Boolean>,
    private val repo: TrackRepository,
    private val lastApiUrl: MutableState<String>,
    private val albums: MutableState<List<Album>>,
    private val isLoadingTracks: MutableState<Boolean>,
    private val tracks: MutableState<List<Track>>,
    private val errorMessage: MutableState<String?>,
    private val playlists: MutableState<List<Playlist>>,
    private val playlistRepo: PlaylistRepository,
    private val styleApi: StyleApi,
    private val artists: MutableState<List<Artist>>,
    private val artistRepo: ArtistRepository,
    private val searchResults: MutableState<SearchResponse?>,
) : Function1<androidx.compose.foundation.lazy.LazyListScope, Unit> {

    /**
     * The branch order matters. A non-blank q always shows search results, even while
     * showStylePicker is true. Only a blank q lets the picker or the category list appear.
     */
    override fun invoke(lazyListScope: androidx.compose.foundation.lazy.LazyListScope) { lazyListScope.apply {
                            if (q.isBlank() && showStylePicker.value) {
                                item {
                                    Text(
                                        "Stílus választás",
                                        style = MaterialTheme.typography.labelLarge,
                                        color = MaterialTheme.colorScheme.primary,
                                        modifier = Modifier.padding(vertical = 4.dp),
                                    )
                                }

                                // Jelenlegi stílus kiemelve
                                if (styleFilter.value != null) {
                                    item {
                                        // The outer null check ran when the list was built, but
                                        // this lambda runs later when the row is composed. Reading
                                        // styleFilter again and returning early keeps a filter
                                        // cleared in between from producing a row for a null
                                        // style.
                                        val selectedStyle = styleFilter.value ?: return@item
                                        DialogRow(
                                            title = selectedStyle.name,
                                            subtitle = "${selectedStyle.artists} előadó dalai",
                                        ) {
                                            // Tapping the highlighted current style clears the
                                            // filter and leaves the picker. With q still blank,
                                            // the next build shows the category list.
                                            styleFilter.value = null
                                            showStylePicker.value = false
                                        }
                                    }
                                }

                                // With no styles loaded, this message is the only row after the
                                // heading and the current style, since items(0) below adds
                                // nothing.
                                if (styles.value.isEmpty()) {
                                    item {
                                        Text(
                                            "Nincsenek stílusok (csak NAS / szerver mód)",
                                            style = MaterialTheme.typography.bodySmall,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        )
                                    }
                                }

                                // Rows are created by count and looked up by index in
                                // styles.value. The list read when a row composes is used, not a
                                // copy made when the count was taken.
                                items(styles.value.size) { index ->
                                    val style = styles.value[index]
                                    DialogRow(
                                        title = style.name,
                                        subtitle = "${style.artists} előadó dalai",
                                    ) {
                                        // Selecting a style both stores it as the filter and
                                        // closes the picker. The category list then shows the
                                        // style's play-all row and narrows the artist rows to that
                                        // style.
                                        styleFilter.value = style
                                        showStylePicker.value = false
                                    }
                                }
                            } else if (q.isBlank()) {
                                // ── Categories + playlists ──────────────────
                                item {
                                    ListDialogButton("Összes előadó", Icons.Default.Person) {
                                        // Resets the artist, album and filter selection before
                                        // opening the dialog in artist-album mode. -1 is the value
                                        // every handler here stores when no single artist is
                                        // selected.
                                        selectedArtistId.value = -1; selectedAlbum.value = null; selectedFilter.value = ""
                                        artistAlbumMode.value = true; showArtistDialog.value = true
                                        // Passes null in the artist position, unlike selectArtist
                                        // below, which receives a concrete artist.id.
                                        loadArtistAlbums(scope, repo, null, lastApiUrl, artistAlbumMode, selectedArtistId, selectedAlbum, albums, isLoadingTracks, tracks, errorMessage)
                                    }
                                }
                                item {
                                    ListDialogButton("Összes album", Icons.Default.Album) {
                                        // Sets the filter to "album" but loads through the same
                                        // loadAllRandomTracks call as the shuffle button below.
                                        artistAlbumMode.value = false
                                        selectedFilter.value = "album"
                                        selectedArtistId.value = -1; selectedAlbum.value = null
                                        showArtistDialog.value = true
                                        scope.launch {
                                            // The marker "shuffle_load" is written before loading
                                            // starts. Tracks is emptied so the old list disappears
                                            // while loading.
                                            lastApiUrl.value = "shuffle_load"
                                            isLoadingTracks.value = true; tracks.value = emptyList(); errorMessage.value = null
                                            try {
                                                val loaded = repo.loadAllRandomTracks(); tracks.value = loaded
                                                // An empty but successful result is still stored in
                                                // tracks, and the message "Nincsenek dalok" is shown
                                                // alongside the empty list.
                                                if (loaded.isEmpty()) errorMessage.value = "Nincsenek dalok"
                                            } catch (e: Exception) { errorMessage.value = "Hiba: ${e.message ?: "Ismeretlen hiba"}" }
                                            // Runs after both the success path and the caught
                                            // exception, so the loading flag is cleared either
                                            // way. When the exception has no message, the text
                                            // falls back to "Ismeretlen hiba".
                                            isLoadingTracks.value = false
                                        }
                                    }
                                }
                                item {
                                    ListDialogButton("Összes dal — keverten", Icons.Default.Shuffle) {
                                        // Matches the previous button except for the filter value
                                        // "shuffle". Both end with the same track load and the
                                        // same lastApiUrl marker.
                                        selectedFilter.value = "shuffle"; selectedArtistId.value = -1; selectedAlbum.value = null
                                        artistAlbumMode.value = false; showArtistDialog.value = true
                                        scope.launch {
                                            lastApiUrl.value = "shuffle_load"
                                            isLoadingTracks.value = true; tracks.value = emptyList(); errorMessage.value = null
                                            try {
                                                val loaded = repo.loadAllRandomTracks(); tracks.value = loaded
                                                if (loaded.isEmpty()) errorMessage.value = "Nincsenek dalok"
                                            } catch (e: Exception) { errorMessage.value = "Hiba: ${e.message ?: "Ismeretlen hiba"}" }
                                            isLoadingTracks.value = false
                                        }
                                    }
                                }
                                item {
                                    // Only switches the dialog to the "playlists" filter and shows
                                    // it. No load starts here.
                                    ListDialogButton("Saját lejátszási listák", Icons.Default.QueueMusic) {
                                        selectedFilter.value = "playlists"; selectedArtistId.value = -1; selectedAlbum.value = null
                                        artistAlbumMode.value = false; showArtistDialog.value = true
                                    }
                                }
                                // One row per playlist in playlists.value, with the trackCount
                                // shown as the subtitle.
                                items(playlists.value.size) { index ->
                                    val pl = playlists.value[index]
                                    DialogRow(
                                        title = pl.name,
                                        subtitle = "${pl.trackCount} dal",
                                    ) {
                                        // Closes the dialog before the load starts. Setting
                                        // selectedFilter to "playlist_<id>" right away is what the
                                        // stale-reply check inside the coroutine compares against,
                                        // so a later tap on another row makes this reply be
                                        // ignored.
                                        showArtistDialog.value = false
                                        selectedFilter.value = "playlist_${pl.id}"; selectedArtistId.value = -1; selectedAlbum.value = null
                                        scope.launch {
                                            // Stays empty unless the load succeeds, then becomes
                                            // "playlist:<id>:<name>", e.g. "playlist:7:Esti".
                                            // Unlike the shuffle load, tracks is not cleared, so
                                            // the previous list stays on screen during loading and
                                            // after a failure.
                                            lastApiUrl.value = ""
                                            isLoadingTracks.value = true; errorMessage.value = null
                                            try {
                                                val pr = playlistRepo.getPlaylistTracks(pl.id)
                                                // A null response leaves tracks unchanged and
                                                // reports that loading failed; a reply arriving
                                                // after another choice is dropped.
                                                if (pr != null) { if (selectedFilter.value == "playlist_${pl.id}") { tracks.value = pr; lastApiUrl.value = "playlist:${pl.id}:${pl.name}" } }
                                                else errorMessage.value = "Nem sikerült betölteni"
                                            } catch (e: Exception) { errorMessage.value = "Hiba: ${e.message ?: "Ismeretlen hiba"}" }
                                            // Cleared after success, a null reply or an exception
                                            // alike. A stale reply still clears it, even if a
                                            // newer load has already set it.
                                            isLoadingTracks.value = false
                                        }
                                    }
                                }

                                // ── Stílus rész ───────────────────────────────────────────
                                item {
                                    // Separates the playlist rows from the style and artist
                                    // section below.
                                    HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))
                                }
                                item {
                                    // Switches to the style picker. Because q is blank here, the
                                    // next build takes the first branch.
                                    ListDialogButton("Stílusok", Icons.Default.MusicNote) {
                                        showStylePicker.value = true
                                    }

                                    // Stílus szűrés törlése gomb (ha aktív)
                                    val activeFilter = styleFilter.value
                                    // The clear button is added in the same item as the "Stílusok"
                                    // button, and only while a style filter is active. Tapping it
                                    // drops the filter without opening the picker.
                                    if (activeFilter != null) {
                                        ListDialogButton("Stílus: ${activeFilter.name} ✕", Icons.Default.Clear) {
                                            styleFilter.value = null
                                        }
                                    }
                                }

                                // ── Dalok lekérése stílus alapján ─────────────────────────
                                val selectedStyleForResults = styleFilter.value
                                // The play-all row exists only while a style is selected. Its
                                // click passes the StyleInfo read at build time, not whatever
                                // styleFilter holds when tapped.
                                if (selectedStyleForResults != null) {
                                    item {
                                        DialogRow(
                                            title = "▶ ${selectedStyleForResults.name}: összes dal keverve",
                                            subtitle = "${selectedStyleForResults.artists} előadó dalai",
                                        ) {
                                            // Hands every state holder the load needs to
                                            // loadStyleTracks by name, so that function owns the
                                            // loading flag, tracks, error and lastApiUrl updates
                                            // for style loads.
                                            loadStyleTracks(
                                                scope = scope,
                                                selectedFilter = selectedFilter,
                                                selectedArtistId = selectedArtistId,
                                                selectedAlbum = selectedAlbum,
                                                showArtistDialog = showArtistDialog,
                                                styleApi = styleApi,
                                                isLoadingTracks = isLoadingTracks,
                                                tracks = tracks,
                                                lastApiUrl = lastApiUrl,
                                                errorMessage = errorMessage,
                                                style = selectedStyleForResults,
                                            )
                                        }
                                    }
                                }

                                // ── Előadók (szűrve stíluson belül, ha van) ──────────────────
                                val displayArtists = if (selectedStyleForResults != null) {
                                    // Keeps an artist only when one of its styles has the same
                                    // slug as the selected style. An artist whose styles is null
                                    // yields null == true, which is false, so it is left out. For
                                    // example, with the selected slug "rock", styles [jazz, rock]
                                    // is kept and styles null is dropped.
                                    artists.value.filter { artist ->
                                        artist.styles?.any { it.slug == selectedStyleForResults.slug } == true
                                    }
                                } else {
                                    // Without a style filter, every loaded artist is listed
                                    // unfiltered.
                                    artists.value
                                }
                                // Rows index into displayArtists, the list computed during this
                                // build, so the filter and the rows stay consistent within one
                                // build.
                                items(displayArtists.size) { index ->
                                    val artist = displayArtists[index]
                                    DialogRow(
                                        title = artist.name,
                                    ) {
                                        // Stores the artist id and enters artist-album mode before
                                        // calling selectArtist, which receives the same id again
                                        // as its last argument. selectedFilter is left unchanged
                                        // here, unlike the search-result artist row.
                                        selectedArtistId.value = artist.id
                                        showArtistDialog.value = false
                                        artistAlbumMode.value = true
                                        selectArtist(selectedArtistId, selectedAlbum, selectedFilter, artistAlbumMode, scope, artistRepo, lastApiUrl, albums, errorMessage, isLoadingTracks, tracks, artist.id)
                                    }
                                }
                            } else {
                                // ── KERESÉSI EREDMÉNYEK ───────────────────────────────────────────
                                val results = searchResults.value
                                // Playlists are matched locally against q rather than through
                                // searchResults. Both the playlist name and q pass through
                                // stripAccents before a case-insensitive substring test.
                                val localMatchingPlaylists = playlists.value.filter {
                                    stripAccents(it.name).contains(stripAccents(q), ignoreCase = true)
                                }

                                // ── Saját lejátszási listák ──────────────────────────────────────
                                if (localMatchingPlaylists.isNotEmpty()) {
                                    item {
                                        Text(
                                            "Saját lejátszási listák",
                                            style = MaterialTheme.typography.labelMedium,
                                            color = MaterialTheme.colorScheme.primary,
                                            modifier = Modifier.padding(start = 4.dp, top = 8.dp, bottom = 2.dp),
                                        )
                                    }
                                    // Each matching local playlist gets a row that loads its
                                    // tracks exactly like the category-list playlist rows.
                                    items(localMatchingPlaylists.size) { index ->
                                        val pl = localMatchingPlaylists[index]
                                        DialogRow(
                                            title = pl.name,
                                            subtitle = "${pl.trackCount} dal",
                                        ) {
                                            showArtistDialog.value = false
                                            selectedFilter.value = "playlist_${pl.id}"; selectedArtistId.value = -1; selectedAlbum.value = null
                                            scope.launch {
                                                // Same sequence as the category playlist row:
                                                // lastApiUrl starts empty and only becomes
                                                // "playlist:<id>:<name>" when the reply is non-null
                                                // and still matches selectedFilter.
                                                lastApiUrl.value = ""
                                                isLoadingTracks.value = true; errorMessage.value = null
                                                try {
                                                    val pr = playlistRepo.getPlaylistTracks(pl.id)
                                                    // A reply for a playlist that is no longer selected
                                                    // is dropped, so quick taps on two search rows keep
                                                    // only the newer list.
                                                    if (pr != null) { if (selectedFilter.value == "playlist_${pl.id}") { tracks.value = pr; lastApiUrl.value = "playlist:${pl.id}:${pl.name}" } }
                                                    else errorMessage.value = "Nem sikerült betölteni"
                                                } catch (e: Exception) { errorMessage.value = "Hiba: ${e.message ?: "Ismeretlen hiba"}" }
                                                // Cleared on every outcome, as in the category-list
                                                // version.
                                                isLoadingTracks.value = false
                                            }
                                        }
                                    }
                                }

                                // Előadók
                                if (results != null && results.artists.isNotEmpty()) {
                                    item {
                                        Text(
                                            "Előadók",
                                            style = MaterialTheme.typography.labelMedium,
                                            color = MaterialTheme.colorScheme.primary,
                                            modifier = Modifier.padding(start = 4.dp, top = 8.dp, bottom = 2.dp),
                                        )
                                    }
                                    items(results.artists.size) { index ->
                                        val artist = results.artists[index]
                                        DialogRow(
                                            title = artist.name,
                                        ) {
                                            selectedArtistId.value = artist.id
                                            showArtistDialog.value = false
                                            artistAlbumMode.value = true
                                            // Unlike the category-list artist row, this one resets
                                            // selectedFilter to "" before selectArtist runs.
                                            selectedFilter.value = ""
                                            selectArtist(selectedArtistId, selectedAlbum, selectedFilter, artistAlbumMode, scope, artistRepo, lastApiUrl, albums, errorMessage, isLoadingTracks, tracks, artist.id)
                                        }
                                    }
                                }

                                // Albumok
                                if (results != null && results.albums.isNotEmpty()) {
                                    item {
                                        Text(
                                            "Albumok",
                                            style = MaterialTheme.typography.labelMedium,
                                            color = MaterialTheme.colorScheme.primary,
                                            modifier = Modifier.padding(start = 4.dp, top = 8.dp, bottom = 2.dp),
                                        )
                                    }
                                    items(results.albums.size) { index ->
                                        val album = results.albums[index]
                                        DialogRow(
                                            title = "${album.title}  —  ${album.artist?.name ?: ""}",
                                        ) {
                                            // Falls back to -1 when the album has no artist, the
                                            // same value used elsewhere when no single artist is
                                            // selected.
                                            selectedArtistId.value = album.artist?.id ?: -1
                                            showArtistDialog.value = false
                                            artistAlbumMode.value = false
                                            selectedFilter.value = "album"
                                            // Clears any previously chosen album, so only the
                                            // album id passed to loadAlbumTracks identifies what
                                            // is loading.
                                            selectedAlbum.value = null
                                            // Loads by album.id in album mode, since
                                            // artistAlbumMode was set to false just above.
                                            loadAlbumTracks(scope, isLoadingTracks, tracks, repo, lastApiUrl, artistAlbumMode, errorMessage, album.id)
                                        }
                                    }
                                }

                                // Dalok
                                if (results != null && results.tracks.isNotEmpty()) {
                                    item {
                                        Text(
                                            "Dalok",
                                            style = MaterialTheme.typography.labelMedium,
                                            color = MaterialTheme.colorScheme.primary,
                                            modifier = Modifier.padding(start = 4.dp, top = 8.dp, bottom = 2.dp),
                                        )
                                    }
                                    // Track results are listed by title only.
                                    items(results.tracks.size) { index ->
                                        val track = results.tracks[index]
                                        // DialogRow is called without a click lambda, so these
                                        // rows are display-only here.
                                        DialogRow(title = track.title)
                                    }
                                }
                            }
                        } }
}
