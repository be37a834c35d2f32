package com.zensavio.musicplayer.ui

import androidx.compose.runtime.MutableState
import com.zensavio.musicplayer.api.AlbumApi
import com.zensavio.musicplayer.api.ApiService
import com.zensavio.musicplayer.model.Album
import kotlin.Unit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Toggles the album's star: an unstarred album is dropped from the list when no artist is
 *  selected, otherwise only its star flag is updated in place. */
internal fun starAlbumAction(
	scope: CoroutineScope,
	selectedArtistIdState: MutableState<Int>,
	albumsState: MutableState<List<Album>>,
	errorMessageState: MutableState<String?>,
): (Album) -> Unit = { album ->
	scope.launch {
		try {
			val albumApi = ApiService.retrofit.create(AlbumApi::class.java)
			val response = albumApi.toggleStar(album.id)
			val newStarred = response.data.isStarred
			// The albums are read again after the request completes, so changes made in the
			// meantime are kept.
			albumsState.value = when {
				// A selected artist id of -1 means none is selected; only then is an unstarred
				// album removed.
				!newStarred && selectedArtistIdState.value == -1 ->
					albumsState.value.filterNot { it.id == album.id }
				else ->
					albumsState.value.map { if (it.id == album.id) it.copy(isStarred = newStarred) else it }
			}
		} catch (e: Exception) {
			// On any failure the album list stays unchanged.
			errorMessageState.value = "Hiba a csillagozáskor: ${e.message}"
		}
	}
}
