package com.vallenor.library.viewmodel

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.vallenor.library.LibApplication

/**
 * Count of unread alerts of the current church, for badges.
 */
class UnreadAlertsViewModel(application: LibApplication) : AndroidViewModel(application) {

    private val unreadAlerts: MutableLiveData<Number> = MutableLiveData()

    fun getUnreadAlerts(): LiveData<Number> = unreadAlerts

    /**
     * May be called from any thread.
     */
    fun setUnreadAlerts(count: Int) {
        unreadAlerts.postValue(count)
    }
}
