/*
 * Manages the group chat list: it loads chats through the shared chats repository and subscribes
 * each one to its PusherClient channel. It also syncs the chat notification subscriptions for the
 * church and registers each chat with the intent that opens it. Initial loads and refreshes run
 * under one mutex, so this subscription bookkeeping never interleaves. Chats built from endpoint
 * DTOs are kept only when the people group with the same id is joined and has chat enabled. Chat
 * room view models live in a store owned by this area, which is cleared together with the entries.
 */
package com.vallenor.library.area

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.features.common.chats.AppsChatsChatDTO
import com.vallenor.library.features.common.chats.AppsChatsRepository
import com.vallenor.library.features.common.chats.ChatAwareArea
import com.vallenor.library.features.common.chats.ChatsActivity
import com.vallenor.library.features.common.chats.PusherClient
import com.vallenor.library.features.groupchats.GroupsChatRoomViewModel
import com.vallenor.library.model.AppsGroupChat
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.UserGroupViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class GroupsChatsArea(
    church: Church,
    id: String
) : AbstractBasicFeedArea<Chat>(church, AREA_TYPE, id, ""), ChatAwareArea, AbstractArea.UserProtectedContent {

    companion object {
        private val TAG: String = GroupsChatsArea::class.java.simpleName
        private const val DEBUG: Boolean = false

        const val AREA_TYPE: String = "chats"
        const val CHATS_CLIENT_TYPE: String = "groups"
    }



    override val repository: FeedRepository<AbstractBasicFeedArea<Chat>, Chat> =
        AppsChatsRepository as FeedRepository<AbstractBasicFeedArea<Chat>, Chat>

    /**
     * Held by loadInitial and refreshChats, so a refresh cannot clear entries while a load is
     * subscribing them.
     */
    private val loadingMutex: Mutex = Mutex()

    override fun getRepositoryHeaders(): Map<String, String> = mapOf()

    /**
     * Owned by this area rather than an activity, so view models outlive screens until
     * clearEntries or onUserLogout clears the store.
     */
    private val viewModelStore = ViewModelStore()

    init {
        title = "Messages"
        setFAIcon(61632)
    }

    override fun getChat(chatId: String): Chat? {
        return getEntryById(chatId)
    }

    override fun getChatClient(): String = CHATS_CLIENT_TYPE

    /**
     * The key "chat-<id>" gives one view model per chat id; calling again with the same id returns
     * the cached instance until the store is cleared.
     */
    override fun getChatRoomViewModelViewModel(chatId: String): GroupsChatRoomViewModel {
        return ViewModelProvider(
            viewModelStore,
            UserGroupViewModelFactory(
                LibApplication.getInstance(),
                church,
                chatId
            )
        ).get("chat-${chatId}", GroupsChatRoomViewModel::class.java)
    }

    /**
     * Channels are unsubscribed before super.clearEntries empties the list; reversing the order
     * would leave every channel subscribed.
     */
    override fun clearEntries() {
        application.chatsNotificationUtils.clearChatRegistry()
        // Perform unsubscription to every chat related to this area
        entries.forEach {
            PusherClient.unsubscribeChannel(it)
        }
        viewModelStore.clear()
        super.clearEntries()
    }

    override fun onUserLogin() {
        // Coroutine to load chats
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                loadChats()
            }
        }
    }

    override fun onUserLogout() {
        entries.filterNot { entries.contains(it) }.forEach {
            PusherClient.unsubscribeChannel(it)
        }
        clearEntries()
        viewModelStore.clear()
    }

    /**
     * This fast path skips the lock and assumes a status has already been posted once loading
     * finished.
     */
    override suspend fun loadInitial(): NetworkState.Status {
        if (isLoaded)
            return networkStatusLiveData.value!!

        loadingMutex.withLock { return internalLoadInitial() }
    }

    /**
     * The default snapshot is the current list; refreshChats passes the list as it was before
     * clearing, so chats that disappeared can be unsubscribed.
     */
    private suspend fun internalLoadInitial(oldEntries: List<Chat> = entries.toList()): NetworkState.Status {
        if (!application.tHubUtils.isLoggedIn)
            return NetworkState.Status.FAILED

        // A load already running or finished just reports the current status instead of starting a
        // second one.
        if (!isLoaded && !isLoading) {
            super.loadInitial().apply {
                if (this == NetworkState.Status.SUCCESS) {
                    // Example: old {a, b}, new {b, c}: a is unsubscribed, then b and c are
                    // subscribed.
                    oldEntries.forEach {
                        if (!entries.contains(it))
                            PusherClient.unsubscribeChannel(it)
                    }
                    // Iterating a copy keeps the loop independent of later changes to entries.
                    entries.toList().forEach {
                        PusherClient.subscribeChannel(it)
                    }

                    application.chatsNotificationUtils.syncSubscriptions(
                        church,
                        CHATS_CLIENT_TYPE,
                        entries
                    )

                    // Clearing first means only chats in the new list get push notifications.
                    application.chatsNotificationUtils.clearChatRegistry()
                    // Register chats to show a notification when the push is received
                    entries.toList().forEach {
                        application.chatsNotificationUtils.registerChat(it, getChatRoomIntent(it))
                    }

                    return this
                } else {
                    return this
                }
            }
        } else {
            return networkStatusLiveData.value!!
        }
    }

    suspend fun loadChats() {
        this.loadInitial()
    }

    suspend fun refreshChats() {
        loadingMutex.withLock {
            // RUNNING is posted before the entries are cleared, so observers see a loading state
            // rather than a silent empty list.
            networkStatusLiveData.postValue(NetworkState.Status.RUNNING)

            // The snapshot must be taken before entries.clear(), or nothing could be unsubscribed
            // afterwards.
            val oldEntries = entries.toList()
            entries.clear()
            application.chatsNotificationUtils.clearChatRegistry()

            internalLoadInitial(oldEntries)
        }
    }

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        // putAll overwrites keys, so caller extras take precedence over the area's own arguments.
        val newExtras = getArguments()

        if (extras != null)
            newExtras.putAll(extras)

        val intent = Intent(activity, ChatsActivity::class.java)
        intent.putExtras(newExtras)
        activity.startActivity(intent)

        return true;
    }

    override fun <T : LibAbstractActivity<LibApplication>> activateEntry(
        activity: T,
        entry: Chat?,
        args: Bundle?
    ) {
        // The entry must not be null. The args are added after the chat's arguments, so they
        // override any matching keys.
        val intent = getChatRoomIntent(entry!!)
        if (args != null)
            intent.putExtras(args)
        activity.startActivity(intent)

        return;
    }

    private fun getChatRoomIntent(item: Chat): Intent {
        val intent = Intent(application, ChatsActivity::class.java)
        // Every chat opened or registered here must carry non-null arguments.
        intent.putExtras(item.arguments!!)

        return intent
    }

    override suspend fun createChat(chatDto: AppsChatsChatDTO): Chat? {
        // Only "groups" chats belong here; other types are logged and dropped.
        if (CHATS_CLIENT_TYPE != chatDto.type) {
            Log.w(TAG, "Chat type is not ${CHATS_CLIENT_TYPE}! (it's ${chatDto.type})")
            return null
        }

        // A missing or differently typed "peoplegroups" area makes this cast throw.
        val peopleGroupsArea = church.getAreaByType("peoplegroups") as PeopleGroupsArea

        if (!peopleGroupsArea.isLoaded) {
            peopleGroupsArea.loadGroups()
        }

        // A group chat shares its id with its people group.
        val group = peopleGroupsArea.getEntryById(chatDto.id)

        if (group == null || !group.isJoined || !group.hasChat) {
            Log.w(
                TAG,
                "Chat without proper group coming from endpoint: "
                    + "chat.id: ${chatDto.id}, groups exists? ${group != null}, joined to that group: ${group?.isJoined}, has chat: ${group?.hasChat}"
            )
            return null
        }

        // The title falls back to an empty string, and this area's id is passed as the parent.
        return AppsGroupChat(
            chatDto.id,
            church,
            id,
            group.title ?: "",
            null,
            chatDto.lastMessageReadAt,
            chatDto.unreadMessageCount
        )
    }
}
