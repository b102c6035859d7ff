package com.vallenor.library.features.groupchats

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.vallenor.library.LibApplication
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.util.NetworkState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The user's group chats, as held by the church's chats area.
 */
class ChatsListViewModel(application: LibApplication, val church: Church) : AndroidViewModel(application) {

    private val area = church.getAreaByType(GroupsChatsArea.AREA_TYPE) as GroupsChatsArea

    val networkStatus: LiveData<NetworkState.Status> = area.networkStatusLiveData

    val chats: LiveData<List<Chat>> = area.entriesLiveData

    /**
     * Loads the chats unless the area already holds them.
     */
    fun loadChats() {
        viewModelScope.launch(Dispatchers.IO) {
            area.loadChats()
        }
    }

    /**
     * Drops the chats and loads them again.
     */
    fun refreshChats() {
        viewModelScope.launch(Dispatchers.IO) {
            area.refreshChats()
        }
    }

    companion object {
        private const val DEBUG = false
        private val TAG: String = ChatsListViewModel::class.java.simpleName
    }
}
