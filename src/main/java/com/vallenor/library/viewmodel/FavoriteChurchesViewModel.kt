/*
 * Loads the user's favorite churches and publishes them to observers as one list. The caller
 * triggers the load, which reads the favorite entries from the application and then works on the
 * IO dispatcher. There it builds a Church for each favorite and refreshes its info. The finished
 * list is handed to the main thread and published whole, so observers never see a partial list.
 */
package com.vallenor.library.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church
import com.vallenor.library.model.FavChurch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoriteChurchesViewModel(application: Application) : AndroidViewModel(application) {

    companion object {

        private val TAG = FavoriteChurchesViewModel::class.java.simpleName

        private const val DEBUG = false

    }

    /**
     * Written only from the main thread inside loadFavorites, and exposed read-only through
     * favoriteChurches.
     */
    private val _favoriteChurches = MutableLiveData<List<Church>>()
    val favoriteChurches: LiveData<List<Church>>
        get() = _favoriteChurches

    fun loadFavoritesChurches() {
        val app = getApplication<LibApplication>()
        loadFavorites()
    }

    private fun loadFavorites() {
        val app = getApplication<LibApplication>()
        // The favorites are read on the calling thread before the coroutine is launched, so the
        // loop works on the list as it was at call time.
        val favoritesChurches: List<FavChurch> = app.getFavorites()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // A church whose info load throws is skipped; any other failure publishes nothing
                // and observers keep the previous list.
                try {
                    val churches: MutableList<Church> = ArrayList()
                    for (favoriteChurch in favoritesChurches) {
                        val church = app.createChurch(favoriteChurch.churchId)
                        // church info may be at most one hour old
                        val ch: Church? = try { app.loadChurchInfo(church, 60 * 60) } catch (ex: Exception) { ex.printStackTrace(); null }
                        // Results keep the order of the favorites; each failed church is dropped,
                        // so three favorites with one failure publish two churches, and no
                        // favorites publish an empty list.
                        if (ch != null) churches.add(ch)
                    }
                    // LiveData.value may only be set on the main thread, hence the switch back
                    // from IO.
                    withContext(Dispatchers.Main) { _favoriteChurches.value = churches }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }
}
