/*
 * Hosts the whole player screen as one composable. It creates the repositories, cache, player and
 * voice controller once, keeps every piece of shared state in remembered holders, and builds
 * action callbacks that receive those holders rather than their values. Startup restores the saved
 * queue and view, loads the library and styles, then refreshes the saved view from the server.
 * Side effects hand the playback actions to the media session, the voice bridge and the rating
 * keys after each composition, save state on pause or stop, and drive the wake-word listener. The
 * layout and the dialogs read the same holders, so a write by any action recomposes the screen.
 */
package com.zensavio.musicplayer.ui

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.zensavio.musicplayer.SharedLink
import com.zensavio.musicplayer.api.ApiService
import com.zensavio.musicplayer.api.SearchApi
import com.zensavio.musicplayer.api.StyleApi
import com.zensavio.musicplayer.cache.TrackCache
import com.zensavio.musicplayer.model.Album
import com.zensavio.musicplayer.model.Artist
import com.zensavio.musicplayer.model.Playlist
import com.zensavio.musicplayer.model.SearchResponse
import com.zensavio.musicplayer.model.StyleInfo
import com.zensavio.musicplayer.model.Track
import com.zensavio.musicplayer.player.MusicPlayerManager
import com.zensavio.musicplayer.repository.ArtistRepository
import com.zensavio.musicplayer.repository.PlaylistRepository
import com.zensavio.musicplayer.repository.TrackRepository
import com.zensavio.musicplayer.service.MediaSessionManager
import com.zensavio.musicplayer.state.QueueStore
import com.zensavio.musicplayer.voice.PlaybackBridge
import com.zensavio.musicplayer.voice.VoiceController
import com.zensavio.musicplayer.voice.VoiceHub
import com.zensavio.musicplayer.voice.WakeWordListener
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Az app egyetlen képernyője: itt él minden közös állapot, innen indul a könyvtár betöltése, a
 * mentett sor visszaállítása és a lejátszás; a darabok (felső sor, listák, lejátszósáv, párbeszédek)
 * ezekből az állapotokból épülnek.
 */
@Composable
fun MusicPlayerApp() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current
    val clipboardManager = LocalClipboardManager.current

    // ── Szerver, gyorsítótár, lejátszó, hang ─────────────────────────────────────
    val repo = remember { TrackRepository() }
    // Each remember without a key builds its object once for as long as this composable stays in
    // the composition. Without remember, every recomposition would create a fresh instance.
    val artistRepo = remember { ArtistRepository() }
    val playlistRepo = remember { PlaylistRepository() }
    val styleApi = remember { ApiService.retrofit.create(StyleApi::class.java) }
    val searchApi = remember { ApiService.retrofit.create(SearchApi::class.java) }
    val cache = remember { TrackCache(context) }
    val playerManager = remember { MusicPlayerManager(context) }
    // The voice controller receives the composition's coroutine scope. Coroutines it launches
    // there are cancelled when this composable leaves the composition.
    val voice = remember { VoiceController(context, scope) }
    // The same preferences object goes to the top bar and to the wake-word permission callback,
    // which share KEY_WAKE_ENABLED.
    val prefs = remember { context.getSharedPreferences("zensavio", Context.MODE_PRIVATE) }
    // A mentett sor egyszer, az első kompozíciókor olvasódik be.
    val savedAtStart = remember { QueueStore.load(context) }

    // ── Közös állapot ──────────────────────────────────────────────────────────────
    val artists = remember { mutableStateOf<List<Artist>>(emptyList()) }
    val albums = remember { mutableStateOf<List<Album>>(emptyList()) }
    val tracks = remember { mutableStateOf<List<Track>>(emptyList()) }
    val playlist = remember { mutableStateOf<List<Track>>(emptyList()) }
    val playlists = remember { mutableStateOf<List<Playlist>>(emptyList()) }
    val styles = remember { mutableStateOf<List<StyleInfo>>(emptyList()) }
    // -1 means no artist is selected. Startup and the list loaders use the same sentinel, for
    // example in the saved-view refresh check saved.artistId != -1.
    val selectedArtistId = remember { mutableStateOf(-1) }
    val selectedAlbum = remember { mutableStateOf<Album?>(null) }
    // Starts as liked. A restored view overwrites it in the startup effect, with an empty saved
    // filter also falling back to liked.
    val selectedFilter = remember { mutableStateOf("liked") }
    val selectedTrack = remember { mutableStateOf<Track?>(null) }
    val styleFilter = remember { mutableStateOf<StyleInfo?>(null) }
    // Starts true. loadFavoriteOrLiked sets it to false, and a restored view copies the saved
    // value.
    val artistAlbumMode = remember { mutableStateOf(true) }
    val queuePlaylistId = remember { mutableStateOf<Int?>(null) }
    // Holds the endpoint that the latest loader reported. Each loader overwrites it before its
    // request.
    val lastApiUrl = remember { mutableStateOf("") }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val isLoadingTracks = remember { mutableStateOf(false) }

    val isPlaying = remember { mutableStateOf(false) }
    val isBuffering = remember { mutableStateOf(false) }
    // Progress is a fraction of the duration. For example, 30000 ms of 120000 ms gives 0.25.
    val playerProgress = remember { mutableStateOf(0f) }
    val playerPositionMs = remember { mutableStateOf(0L) }
    val playerDurationMs = remember { mutableStateOf(0L) }
    // The position to start or resume from. playTrackRef writes it just before calling playTrack.
    val resumeAtMs = remember { mutableStateOf(0L) }
    val progressJob = remember { mutableStateOf<Job?>(null) }
    // This is a plain atomic counter, not snapshot state, so changing it never triggers
    // recomposition. It is shared by the playback actions built below.
    val errorCount = remember { AtomicInteger(0) }
    val persistenceFrozen = remember { mutableStateOf(false) }
    // An indirection for playTrack. The actions below get the Ref itself, and its element is
    // reassigned on every composition, so a callback created earlier still calls the newest lambda
    // with the current captures.
    val playTrackRef = remember { Ref.ObjectRef<(Track, Long) -> Unit>() }
    // A visszaállított szám kiválasztása nem indít lejátszást (a Play gomb folytatja a mentett helyről).
    val restoredTrackId = remember { mutableStateOf<Int?>(null) }

    // The initial value comes from the cache's stored setting, read once.
    val offlineDownloads = remember { mutableStateOf(cache.isDownloadsEnabled()) }
    val likedCacheIds = remember { mutableStateOf<List<Int>>(emptyList()) }
    val favoriteCacheIds = remember { mutableStateOf<List<Int>>(emptyList()) }
    val starredAlbumCacheIds = remember { mutableStateOf<List<Int>>(emptyList()) }
    // A snapshot list rather than a list inside a state holder. It can be changed in place, and
    // readers still recompose on each change.
    val preloadCacheIds = remember { mutableStateListOf<Int>() }

    val showArtistDialog = remember { mutableStateOf(false) }
    val artistSearchQuery = remember { mutableStateOf("") }
    val searchResults = remember { mutableStateOf<SearchResponse?>(null) }
    val showStylePicker = remember { mutableStateOf(false) }
    val showVideos = remember { mutableStateOf(false) }
    val showLyrics = remember { mutableStateOf(false) }
    val showPlaylistDialog = remember { mutableStateOf(false) }
    val showSaveNameDialog = remember { mutableStateOf(false) }
    val showDeleteConfirm = remember { mutableStateOf(false) }
    val playlistName = remember { mutableStateOf("") }
    val showDownloadDialog = remember { mutableStateOf(false) }
    val downloadUrl = remember { mutableStateOf("") }
    val showSyncDialog = remember { mutableStateOf(false) }
    // Read from preferences once. The permission callback below writes false to both this state
    // and the preference when a permission is denied.
    val wakeEnabled = remember { mutableStateOf(prefs.getBoolean(KEY_WAKE_ENABLED, false)) }
    val actionTrack = remember { mutableStateOf<Track?>(null) }
    val ratingKeyBusy = remember { mutableStateOf(false) }

    val trackListState = rememberLazyListState()
    val albumListState = rememberLazyListState()
    // A saved scroll index and offset waiting to be applied. They are handed to the list screens
    // together with a callback to call once the scroll has been used.
    val pendingTrackScroll = remember { mutableStateOf<Pair<Int, Int>?>(null) }
    val pendingAlbumScroll = remember { mutableStateOf<Pair<Int, Int>?>(null) }

    // Aktív stílusszűrőnél a stílus előadói (a lejátszás csak az ő dalaikat adja).
    val activeStyle = styleFilter.value
    // Recomputed on every composition from the current artists and style. An artist whose styles
    // are null is never included. For example, a style with slug rock keeps only artists that list
    // a style with slug rock.
    val styleArtists = if (activeStyle == null) emptyList() else
        artists.value.filter { a -> a.styles?.any { it.slug == activeStyle.slug } == true }
    val styleArtistIds = styleArtists.map { it.id }.toSet()
    val styleArtistNames = styleArtists.map { it.name }.toSet()

    // ── Engedélykérők ────────────────────────────────────────────────────────────
    val micPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) voice.listen()
    }
    // Unlike the microphone launcher above, which starts listening only when the permission is
    // granted, this callback reacts only to denial. A single refused permission out of the
    // requested set turns wake-word listening off.
    val wakePermLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        // Engedély nélkül a figyelés nem marad bekapcsolva.
        if (result.values.any { !it }) {
            wakeEnabled.value = false
            prefs.edit().putBoolean(KEY_WAKE_ENABLED, false).apply()
        }
    }

    // ── Lejátszási műveletek ─────────────────────────────────────────────────────
    playTrackRef.element = { track, startMs ->
        resumeAtMs.value = startMs
        playTrack(playerManager, context, cache, progressJob, playerProgress, isBuffering, isPlaying, resumeAtMs, offlineDownloads, playlist, preloadCacheIds, errorCount, styleFilter, artists, styleArtistIds, styleArtistNames, selectedTrack, scope, playerDurationMs, playerPositionMs, persistenceFrozen, track)
    }
    // Every action receives the state holders themselves, not their current values, and is rebuilt
    // on each composition. The SideEffect further down hands the newest instances to the outside
    // callers.
    val playPause = PlayPauseAction(playerManager, selectedTrack, isPlaying, context, persistenceFrozen, resumeAtMs, playTrackRef, scope, progressJob, errorCount, isBuffering, playerPositionMs, playerDurationMs, playerProgress)
    val previous = PreviousOrRestartAction(playerManager, selectedTrack, resumeAtMs, playerProgress, playerPositionMs, playerDurationMs, playlist, styleFilter, artists, styleArtistIds, styleArtistNames)
    val next = NextTrackAction(selectedTrack, playlist, styleFilter, artists, styleArtistIds, styleArtistNames)
    val resume = ResumePlaybackAction(playerManager, playTrackRef, selectedTrack, resumeAtMs, isPlaying, scope, progressJob, errorCount, isBuffering, playerPositionMs, playerDurationMs, playerProgress, context, persistenceFrozen)
    val pause = PausePlaybackAction(playerManager, isPlaying, context, persistenceFrozen, selectedTrack, resumeAtMs)
    val seek = SeekAction(playerManager, selectedTrack, playerDurationMs, resumeAtMs, playerPositionMs, playerProgress)
    val stop = ResetPlaybackAction(playerManager, context, cache, progressJob, playerProgress, isBuffering, isPlaying, resumeAtMs, offlineDownloads, playlist, preloadCacheIds, errorCount, styleFilter, artists, styleArtistIds, styleArtistNames, selectedTrack, scope, playerDurationMs, playerPositionMs, persistenceFrozen)
    val close = PersistAndStopAction(context, persistenceFrozen, trackListState, albumListState, tracks, playlist, selectedTrack, selectedFilter, selectedArtistId, selectedAlbum, artistAlbumMode, queuePlaylistId, albums, playerManager, resumeAtMs, cache, progressJob, playerProgress, isBuffering, isPlaying, offlineDownloads, preloadCacheIds, errorCount, styleFilter, artists, styleArtistIds, styleArtistNames, scope, playerDurationMs, playerPositionMs)
    val playTracks = TracksLoadedCallback(tracks, playlist, queuePlaylistId, selectedTrack, playerManager, context, cache, progressJob, playerProgress, isBuffering, isPlaying, resumeAtMs, offlineDownloads, preloadCacheIds, errorCount, styleFilter, artists, styleArtistIds, styleArtistNames, scope, playerDurationMs, playerPositionMs, persistenceFrozen)
    val selectArtist = SelectArtistAction(selectedArtistId, selectedAlbum, selectedFilter, artistAlbumMode, scope, artistRepo, lastApiUrl, albums, errorMessage, isLoadingTracks, tracks)
    val selectAlbum = SelectAlbumAction(selectedArtistId, selectedFilter, artistAlbumMode, scope, artistRepo, lastApiUrl, albums, errorMessage, selectedAlbum, isLoadingTracks, tracks, repo)

    // ── Indulás: mentett sor és nézet visszaállítása, majd a könyvtár betöltése ──
    LaunchedEffect(Unit) {
        // saved is the queue that was loaded at first composition, so this restores what was
        // stored when the screen started, not anything saved since.
        val saved = savedAtStart
        if (saved != null) {
            playlist.value = saved.queue
            // An empty stored filter falls back to liked.
            selectedFilter.value = saved.filter.ifEmpty { "liked" }
            selectedArtistId.value = saved.artistId
            selectedAlbum.value = saved.album
            artistAlbumMode.value = saved.artistAlbumMode
            queuePlaylistId.value = saved.queuePlaylistId
            // The saved track and album lists are shown at once, before any network call, and only
            // when they were stored.
            saved.savedTracks?.let { tracks.value = it }
            saved.albums?.let { albums.value = it }
            pendingTrackScroll.value = saved.trackScroll to saved.trackScrollOffset
            pendingAlbumScroll.value = saved.albumScroll to saved.albumScrollOffset
            // Only a current id that is still in the saved queue is restored. Otherwise nothing is
            // selected and no position is applied.
            saved.queue.firstOrNull { it.id == saved.currentId }?.let { current ->
                // A mentett pozícióról folytatódik, ha ugyanahhoz a számhoz tartozik.
                val position = QueueStore.loadPosition(context)
                // The track duration is in seconds, and null counts as 0. For example, 215 seconds
                // gives 215000 ms.
                playerDurationMs.value = (current.duration ?: 0) * 1000L
                if (position != null && position.trackId == current.id) {
                    resumeAtMs.value = position.positionMs
                    playerPositionMs.value = position.positionMs
                    // Progress is computed only when the duration is known, which avoids a
                    // division by zero. For example, 53750 ms of 215000 ms gives 0.25.
                    if (playerDurationMs.value > 0) playerProgress.value = position.positionMs.toFloat() / playerDurationMs.value
                }
                // Set together with the selection, so the selection effect, which runs after the
                // next recomposition, finds the flag and skips autoplay.
                restoredTrackId.value = current.id
                selectedTrack.value = current
            }
        }
        // The library load runs in this same coroutine before the styles request and the
        // saved-view refresh.
        loadLibrary(artistRepo, savedAtStart, playlistRepo, repo, lastApiUrl, artists, errorMessage, selectedArtistId, albums, playlists, isLoadingTracks, tracks, offlineDownloads, scope, cache, likedCacheIds, favoriteCacheIds, starredAlbumCacheIds)
        try {
            styles.value = styleApi.getStyles().styles
        } catch (e: Exception) {
            // Stílusok nélkül a választó üres marad.
            styles.value = emptyList()
        }
        if (saved != null) {
            // A mentett nézet frissítése a szerverről: a mentett lista a helyén marad, a friss adat
            // beolvad.
            val selection = Triple(selectedFilter.value, selectedArtistId.value, selectedAlbum.value?.id ?: -1)
            val filter = selectedFilter.value
            val album = saved.album
            if (saved.artistId != -1) {
                // The album list is refreshed only for a saved artist view.
                loadArtistAlbums(artistRepo, saved, selection, selectedFilter, selectedArtistId, selectedAlbum, albums, errorMessage)
            }
            // The fetch is chosen in priority order. A saved album beats a saved artist, which
            // beats the filter-based lists, so a saved album with an artist id set refreshes the
            // album. Liked is refreshed only when it was the default liked view with stored
            // tracks; in any other case nothing is fetched.
            val fetch: (suspend () -> List<Track>)? = when {
                album != null -> { { loadAlbumTracks(album, repo, lastApiUrl, artistAlbumMode) } }
                saved.artistId != -1 -> { { loadArtistTracks(saved, artistRepo, lastApiUrl, artistAlbumMode) } }
                filter.startsWith("playlist_") -> { { loadPlaylistTracks(filter, playlistRepo) } }
                filter.startsWith("style_") -> { { loadStyleTracks(styleApi, filter) } }
                filter == "starred" -> { { loadStarredTracks() } }
                filter == "favorite" -> { { loadFavoriteTracks(repo) } }
                filter == "fucked" -> { { loadFuckedTracks(repo) } }
                saved.isDefaultLiked && saved.savedTracks != null -> { { loadLikedTracks(repo) } }
                else -> null
            }
            // Sorrendjükben rögzített listák (album, playlist, előadó albumonként) a szerver sorrendjét
            // veszik át; a kevert listák a mentett sorrendet tartják.
            val keepOrder = album == null && !filter.startsWith("playlist_") &&
                !(saved.artistId != -1 && saved.artistAlbumMode)
            // Worked cases for keepOrder: an album view gives false, a playlist_ filter gives
            // false, and an artist in album mode gives false. An artist not in album mode, liked,
            // favorite, starred or a style gives true. When fetch is null, the restored lists stay
            // as they are.
            if (fetch != null) {
                loadTracks(saved.savedTracks, fetch, keepOrder, isLoadingTracks, selection, selectedFilter, selectedArtistId, selectedAlbum, tracks, errorMessage)
            }
        }
    }

    // A kiválasztott szám szól: új kiválasztás (azonosító szerint) indítja a lejátszást.
    // A kulcs szerinti szám: az indításkori futás (kulcs nélkül) nem fogyasztja el a visszaállított jelzést.
    val selectedTrackId = selectedTrack.value?.id
    LaunchedEffect(selectedTrackId) {
        // Re-reads the selection and checks the id, so a run for an outdated key does nothing. A
        // null selection, as on the very first run, also ends here.
        val track = selectedTrack.value?.takeIf { it.id == selectedTrackId } ?: return@LaunchedEffect
        val restored = restoredTrackId.value == track.id
        // The flag is cleared on every run, so only the first selection after a restore is spared.
        // Later picks, even of the same track, play normally.
        restoredTrackId.value = null
        // New selections always start at 0 ms. A restored position is used only through the Play
        // action.
        if (!restored) playTrackRef.element(track, 0L)
    }

    // A keresőmező eredményei (rövid várakozás után, hogy ne minden leütés kérdezzen).
    LaunchedEffect(artistSearchQuery.value) {
        // Surrounding spaces are trimmed. A blank query clears the results without any request.
        val q = artistSearchQuery.value.trim()
        if (q.isEmpty()) {
            searchResults.value = null
            return@LaunchedEffect
        }
        // When the query changes during this delay, the effect is cancelled and restarted. Only a
        // query left unchanged for 300 ms reaches the server.
        delay(300)
        try {
            // A failure keeps the previous results and only sets the error text.
            searchResults.value = searchApi.search(q)
        } catch (e: Exception) {
            errorMessage.value = "Hiba a keresésben: ${e.message}"
        }
    }

    // Más appból megosztott link: megnyílik vele a letöltés párbeszéd.
    val sharedUrl = SharedLink.url
    // The effect is keyed on the value read during this composition. Only a non-null link opens
    // the download dialog.
    LaunchedEffect(sharedUrl) {
        if (sharedUrl != null) {
            downloadUrl.value = sharedUrl
            showDownloadDialog.value = true
            // The global is cleared after use, so a later composition reads null and does not
            // reopen the dialog for the same link.
            SharedLink.url = null
        }
    }

    // Szüneteléskor / leálláskor az állapot mentése.
    DisposableEffect(lifecycleOwner) {
        // The effect is keyed on the lifecycle owner, so a new owner gets a fresh observer after
        // the old effect is disposed.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_STOP) {
                // The list states are passed along, matching the scroll index and offset that
                // startup restores.
                persistNow(context, persistenceFrozen, trackListState, albumListState, tracks, playlist, selectedTrack, selectedFilter, selectedArtistId, selectedAlbum, artistAlbumMode, queuePlaylistId, albums, playerManager, resumeAtMs)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The object returned here serves as this effect's disposal result.
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    // Média-session (értesítés, fejhallgató és média gombok).
    DisposableEffect(Unit) {
        // Keyed on Unit, so the session is initialized once each time this composable enters the
        // composition.
        MediaSessionManager.initialize(context)
        MusicPlayerAppDisposable()
    }
    // Hang, szolgáltatás és billentyűk kezelői; minden kompozíció után a friss műveletekre mutatnak.
    SideEffect {
        // The session's seek callback receives a reference to seek's invoke function rather than
        // the action object itself.
        MediaSessionManager.setCallbacks(
            onPlayPause = playPause,
            onNext = next,
            onPrevious = previous,
            onPlay = resume,
            onPause = pause,
            onSeekTo = seek::invoke
        )
        // These assignments replace whatever earlier compositions stored, so outside callers
        // always reach the actions built in the latest composition.
        PlaybackBridge.onPlayTracks = playTracks
        PlaybackBridge.onNext = next
        PlaybackBridge.onPrevious = previous
        PlaybackBridge.onPlay = resume
        PlaybackBridge.onPause = pause
        PlaybackBridge.onStop = stop
        PlaybackBridge.onClose = close
        VoiceHub.listener = VoiceListenAction(voice)
        VoiceHub.commandListener = VoiceCommandAction(voice)
        // The rating handler is rebuilt on each composition like the other callbacks and gets its
        // own busy flag, ratingKeyBusy.
        RatingKeys.handler = RatingCallback(selectedTrack, ratingKeyBusy, playlist, styleFilter, artists, styleArtistIds, styleArtistNames, scope, tracks, errorMessage)
    }
    DisposableEffect(voice) {
        // The voice controller is remembered once, so this effect is disposed only when the screen
        // leaves the composition.
        VoiceDisposable(voice)
    }
    // Wake word figyelés, amíg be van kapcsolva.
    DisposableEffect(wakeEnabled.value) {
        // Toggling wakeEnabled disposes the previous effect, which stops the listener, before the
        // new one runs. The stop call also happens when listening was already off.
        if (wakeEnabled.value) WakeWordListener.start(context)
        onDispose { WakeWordListener.stop() }
    }

    // ── Képernyő ───────────────────────────────────────────────────────────────────
    MaterialTheme(colorScheme = darkColorScheme()) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            // The navigation-bar insets padding keeps the player bar above the system buttons.
            Column(modifier = Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.navigationBars)) {
                // TopBarRow yields a function that the trailing parentheses call in place.
                TopBarRow(
                    artistSearchQuery, showArtistDialog, showVideos, downloadUrl, showDownloadDialog, showSyncDialog,
                    artists, selectedArtistId, selectedFilter, playlists, styles, prefs, context, wakeEnabled,
                    wakePermLauncher, voice, micPermissionLauncher, cache, offlineDownloads, scope, repo, likedCacheIds,
                    favoriteCacheIds, albums, starredAlbumCacheIds, tracks, artistAlbumMode, selectedAlbum,
                    isLoadingTracks, lastApiUrl, errorMessage, artistRepo
                )()

                // The error panel appears only while a message is set, with buttons to copy or
                // clear it.
                if (errorMessage.value != null) {
                    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
                        ErrorSelectionContainer(errorMessage)
                        Row {
                            CopyErrorButton(clipboardManager, errorMessage)
                            ClearErrorButton(errorMessage)
                        }
                    }
                }

                if (isLoadingTracks.value) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }

                Row(modifier = Modifier.weight(1f).fillMaxWidth()) {
                    // The album column appears only when albums exist. Otherwise the track column
                    // is the only weighted child and fills the whole row width.
                    if (albums.value.isNotEmpty()) {
                        Box(modifier = Modifier.weight(0.4f).fillMaxHeight()) {
                            AlbumListScreen(
                                albums = albums.value,
                                onAlbumClick = selectAlbum,
                                selectedAlbum = selectedAlbum.value,
                                onStarClick = starAlbumAction(scope, selectedArtistId, albums, errorMessage),
                                listState = albumListState,
                                pendingScroll = pendingAlbumScroll.value,
                                onPendingScrollUsed = clearPendingAlbumScrollAction(pendingAlbumScroll)
                            )
                        }
                    }
                    Column(modifier = Modifier.weight(0.6f).fillMaxHeight()) {
                        // The list is read once, so the play buttons, the click handler and the
                        // list all act on the same snapshot of tracks.
                        val shownTracks = tracks.value
                        if (shownTracks.isNotEmpty()) {
                            Row {
                                TextButton(onClick = playShownTracksAction(shownTracks, playTrackRef, playlist, tracks, selectedFilter, queuePlaylistId, selectedTrack)) {
                                    Text("▶ Lejátszás")
                                }
                                TextButton(onClick = playShuffledTracksAction(shownTracks, playTrackRef, playlist, tracks, selectedFilter, queuePlaylistId, selectedTrack)) {
                                    Text("🔀 Keverve")
                                }
                            }
                        }
                        // Album view mode is derived from whether an album is selected, not from
                        // the filter.
                        TrackListScreen(
                            tracks = shownTracks,
                            selectedTrack = selectedTrack.value,
                            onTrackClick = TrackSelectAction(shownTracks, playlist, styleFilter, artists, selectedFilter, queuePlaylistId, selectedTrack),
                            isAlbumView = selectedAlbum.value != null,
                            onTrackLongClick = ActionTrackSetter(actionTrack),
                            listState = trackListState,
                            pendingScroll = pendingTrackScroll.value,
                            onPendingScrollUsed = PendingTrackScrollReset(pendingTrackScroll)
                        )
                    }
                }

                // The player bar reads progress, position, duration and buffering directly from
                // the holders that the playback actions update.
                PlayerBar(
                    track = selectedTrack.value,
                    isPlaying = isPlaying.value,
                    progress = playerProgress.value,
                    onPrev = previous,
                    onPlayPause = playPause,
                    onNext = next,
                    onSeek = seek,
                    onPlaylistClick = ShowPlaylistDialogAction(showPlaylistDialog),
                    onPreferenceChange = ApplyPreferenceAction(selectedTrack, scope, tracks, playlist, errorMessage),
                    onArtistClick = selectArtist,
                    onAlbumClick = selectAlbum,
                    positionMs = playerPositionMs.value,
                    durationMs = playerDurationMs.value,
                    isLoading = isBuffering.value,
                    onLyricsClick = ShowLyricsAction(showLyrics)
                )
            }
        }

        // ── Párbeszédek ───────────────────────────────────────────────────────────
        if (showArtistDialog.value) {
            // Platform default width is turned off so the surface can take 94% of the width and
            // 90% of the height.
            Dialog(
                onDismissRequest = CloseArtistDialogAction(showArtistDialog),
                properties = DialogProperties(usePlatformDefaultWidth = false)
            ) {
                Surface(
                    modifier = Modifier.fillMaxWidth(0.94f).fillMaxHeight(0.9f),
                    shape = MaterialTheme.shapes.large
                ) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        OutlinedTextField(
                            value = artistSearchQuery.value,
                            onValueChange = ArtistSearchQueryChange(artistSearchQuery),
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Keresés") },
                            singleLine = true
                        )
                        val q = artistSearchQuery.value
                        LazyColumn(modifier = Modifier.weight(1f)) {
                            // The four fixed lists are offered only with a blank query and the
                            // style picker closed. The items from MusicPlayerAppLazyListContent
                            // are added in every case.
                            if (q.isBlank() && !showStylePicker.value) {
                                // Each item helper returns a function that is applied to this item
                                // scope.
                                item { LikedItemContent(scope, selectedArtistId, selectedAlbum, selectedFilter, artistAlbumMode, showArtistDialog, repo, lastApiUrl, albums, isLoadingTracks, tracks, errorMessage)(this) }
                                item { FavoriteItem(scope, selectedArtistId, selectedAlbum, selectedFilter, artistAlbumMode, showArtistDialog, repo, lastApiUrl, albums, isLoadingTracks, tracks, errorMessage)(this) }
                                item { FuckedItem(scope, selectedArtistId, selectedAlbum, selectedFilter, artistAlbumMode, showArtistDialog, repo, lastApiUrl, albums, isLoadingTracks, tracks, errorMessage)(this) }
                                item { StarredAlbumsItem(scope, selectedArtistId, selectedAlbum, selectedFilter, artistAlbumMode, showArtistDialog, repo, lastApiUrl, albums, isLoadingTracks, tracks, errorMessage)(this) }
                            }
                            MusicPlayerAppLazyListContent(
                                q, showStylePicker, styleFilter, styles, scope, selectedArtistId, selectedAlbum,
                                selectedFilter, artistAlbumMode, showArtistDialog, repo, lastApiUrl, albums,
                                isLoadingTracks, tracks, errorMessage, playlists, playlistRepo, styleApi, artists,
                                artistRepo, searchResults
                            )(this)
                        }
                        TextButton(onClick = CloseArtistDialogAction(showArtistDialog)) { Text("Bezárás") }
                    }
                }
            }
        }

        // The long-press dialog exists exactly while actionTrack is non-null. Dismissing or
        // cancelling clears it.
        actionTrack.value?.let { t ->
            AlertDialog(
                onDismissRequest = { actionTrack.value = null },
                title = { Text(t.title) },
                text = {
                    Column {
                        TextButton(onClick = PlayNextAction(t, context, playlist, selectedTrack, actionTrack)) {
                            Text("Lejátszás következőként")
                        }
                        TextButton(onClick = AddToQueueAction(t, context, playlist, selectedTrack, actionTrack)) {
                            Text("Hozzáadás a sorhoz")
                        }
                    }
                },
                confirmButton = { TextButton(onClick = { actionTrack.value = null }) { Text("Mégse") } }
            )
        }

        if (showPlaylistDialog.value) {
            QueueDialog(
                playlist = playlist,
                selectedTrack = selectedTrack,
                queuePlaylistId = queuePlaylistId,
                playlists = playlists,
                onSave = SaveQueueClick(queuePlaylistId, showSaveNameDialog, scope, playlist, playlistRepo, selectedFilter, tracks, context, errorMessage),
                onDelete = ShowDeleteConfirmClick(showDeleteConfirm),
                onDismiss = MusicPlayerAppDismissPlaylistDialog(showPlaylistDialog)
            )
        }
        if (showSaveNameDialog.value) {
            SavePlaylistDialog(
                name = playlistName.value,
                onNameChange = PlaylistNameChangeHandler(playlistName),
                onConfirm = SaveQueueConfirmAction(showSaveNameDialog, playlistName, scope, playlist, playlistRepo, queuePlaylistId, selectedFilter, selectedArtistId, selectedAlbum, tracks, playlists, context, errorMessage),
                onDismiss = DismissSaveDialogAction(showSaveNameDialog)
            )
        }
        if (showDeleteConfirm.value) {
            DeletePlaylistDialog(
                playlistName = playlists.value.find { it.id == queuePlaylistId.value }?.name,
                onConfirm = DeletePlaylistConfirmAction(showDeleteConfirm, scope, queuePlaylistId, playlists, playlistRepo, selectedFilter, context, errorMessage),
                onDismiss = DismissDeleteDialogAction(showDeleteConfirm)
            )
        }

        if (showLyrics.value) {
            // Without a selected track, the lyrics dialog stays closed even if the flag is set.
            // The position lambda reports a value only while the player's current track is the one
            // shown; otherwise it returns null.
            selectedTrack.value?.let { track ->
                LyricsDialog(
                    track = track,
                    onDismiss = { showLyrics.value = false },
                    positionMs = { if (playerManager.currentTrack?.id == track.id) playerManager.positionMs() else null },
                    onSeek = seek::invoke
                )
            }
        }

        // Opening requires a selected artist as well as the flag. An artist id not found in the
        // list shows an empty name.
        if (showVideos.value && selectedArtistId.value != -1) {
            ArtistVideosDialog(
                artistId = selectedArtistId.value,
                artistName = artists.value.find { it.id == selectedArtistId.value }?.name ?: "",
                onDismiss = { showVideos.value = false },
                // Videó indulásakor a zene szünetel.
                onPlay = pause
            )
        }

        if (showDownloadDialog.value) {
            // An empty stored URL is passed as null. A library change reloads the artist list in
            // the screen's scope.
            DownloadDialog(
                initialUrl = downloadUrl.value.ifEmpty { null },
                onDismiss = { showDownloadDialog.value = false },
                onLibraryChanged = { scope.launch { reloadArtists(artistRepo, artists) } }
            )
        }

        if (showSyncDialog.value) {
            SyncDialog(
                onOpenMaintenance = OpenMaintenancePageAction(context),
                onOpenDownloads = OpenDownloadsPageAction(context),
                onDismiss = HideSyncDialogAction(showSyncDialog)
            )
        }
    }
}
