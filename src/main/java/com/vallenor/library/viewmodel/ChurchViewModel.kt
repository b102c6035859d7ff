/*
 * Holds the church a screen works with and loads it in the background when it isn't already the
 * application's loaded current church. Callers pick a church through selectChurch, either from a
 * Bundle or from an id. A blank id, or an id matching a loaded current church, republishes the
 * application's current church straight away. Otherwise the previous church is logged out and
 * cleared, and the load runs in viewModelScope. A successful load logs the new church in, makes it
 * the application's current church and posts it to church.
 */
package com.vallenor.library.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChurchViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        private const val DEBUG = false

        private val TAG = ChurchViewModel::class.java.simpleName
    }

    private val _church: MutableLiveData<Church> = MutableLiveData()
    val church: LiveData<Church> get() = _church

    fun selectChurch(args: Bundle?): Boolean {
        val application = getApplication<LibApplication>()
        // If the key is missing or blank, the application's home church id is used instead.
        var churchId = args?.getString("com.vallenor.XTRA_CHURCH_ID")
        if (churchId.isNullOrBlank()) churchId = application.getHomeChurchId()

        return selectChurch(churchId)
    }

    /**
     * @param churchId
     * @return Boolean - TRUE if church already loaded, otherwise FALSE
     */
    fun selectChurch(churchId: String?): Boolean {
        val application = getApplication<LibApplication>()
        // A blank id also takes this path, so observers receive whatever the application currently
        // holds, which may be null.
        if (churchId.isNullOrBlank() || (application.getCurrentChurch() != null && application.getCurrentChurch()!!.id == churchId && application.getCurrentChurch()!!.isLoaded())) {
            _church.postValue(application.getCurrentChurch())
            return true
        }

        // first reset before loading a new church
        if (_church.value != null) {
            _church.value!!.onUserLogout()
            _church.value = null
        }

        loadChurch(churchId, 0)
        return false
    }

    private fun loadChurch(churchId: String, option: Int) {
        viewModelScope.launch {
            // Creating and fully loading the church run on the IO dispatcher; if either throws,
            // the exception is only printed and church stays cleared.
            withContext(Dispatchers.IO) {
                val application = getApplication<LibApplication>()
                try {
                    var church: Church = application.createChurch(churchId)
                    church = application.loadChurchFull(church, option)
                    // Login and registering the current church happen back on the main thread,
                    // after loading finishes.
                    withContext(Dispatchers.Main) {
                        church.onUserLogin()
                        application.setCurrentChurch(church)
                        _church.postValue(church)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    fun refreshChurch() {
        if (_church.value != null) {
            loadChurch(_church.value!!.id, 0)
        } else {
            // Posting null still notifies observers when there is no church to reload.
            _church.postValue(null)
        }
    }
}
