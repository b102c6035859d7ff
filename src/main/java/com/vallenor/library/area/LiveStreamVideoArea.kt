/*
 * Ties one church live stream to the app's chat system and its detail screen. initFromXML reads
 * the stream's directId, and each read of liveStream looks the stream up again through
 * church.getLiveStream. createChat attaches a LivestreamChat to that stream, and getChat returns
 * it. Chat room view models are cached in a store owned by the area, and logging out drops both
 * the stream's chat and that store. The companion finds areas by chat id and keeps a per-church
 * display name in the app settings.
 */
package com.vallenor.library.area

import android.content.SharedPreferences

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import com.vallenor.library.LibApplication
import com.vallenor.library.features.common.chats.AppsChatsChatDTO
import com.vallenor.library.features.common.chats.ChatAwareArea
import com.vallenor.library.features.livestream.LiveStreamChatRoomViewModel
import com.vallenor.library.features.livestream.LiveStreamDetailFragment
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.LiveStream
import com.vallenor.library.model.LivestreamChat
import com.vallenor.library.util.StringUtils
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

import org.w3c.dom.Element

/**
 * Both constructor arguments are unwrapped with !!, so a null church or id throws at construction.
 */
class LiveStreamVideoArea(church: Church?, aID: String?) : AbstractArea(church!!, AREA_TYPE, aID!!), AbstractArea.FragmentProviderArea<LiveStreamDetailFragment>, ChatAwareArea,
    AbstractArea.UserProtectedContent {
    var directId: String? = null

    /**
     * The store belongs to the area rather than to an activity, so its view models outlive any
     * fragment until onUserLogout clears them.
     */
    private val viewModelStore = ViewModelStore()

    val liveStream: LiveStream?
        get() = church.getLiveStream(directId)

// region overrides ChatAwareArea
    override suspend fun createChat(chatDto: AppsChatsChatDTO): Chat? {
        val user = application.tHubUtils.user
        // A chat is built only when a user is signed in and the stream has chat enabled with a
        // chat id; otherwise whatever chat the stream already holds is returned, possibly null.
        if (user != null && liveStream?.hasChat == true && liveStream?.appsChatId != null) {
            // Throws if the stream has no title; a missing leaders list becomes an empty list.
            liveStream?.chat = LivestreamChat(liveStream?.appsChatId!!, church, id, liveStream?.title!!, null, chatDto.lastMessageReadAt, chatDto.unreadMessageCount, liveStream?.appsChatLeaders ?: emptyList())
        }
        return liveStream?.chat
    }

    override fun getChat(chatId: String): Chat? {
        return liveStream?.chat
    }

    override fun getChatClient(): String {
        return CHATS_CLIENT_TYPE
    }

    override fun getChatRoomViewModelViewModel(chatId: String): LiveStreamChatRoomViewModel {
        val factory = UserGroupViewModelFactory(
            LibApplication.getInstance(),
            church,
            id
        )

        // The key "chat-$chatId" gives each chat id its own view model. A repeated id returns the
        // cached instance, and the new factory is used only when the key is absent.
        return ViewModelProvider(viewModelStore, factory).get("chat-$chatId", LiveStreamChatRoomViewModel::class.java)
    }
// endregion

    override fun getFragment(): LiveStreamDetailFragment? {
        return LiveStreamDetailFragment.newInstance(arguments)
    }

    override fun getRepositoryHeaders(): Map<String, String> {
        return mapOf(
            "client" to getChatClient(),
            "client-url" to "${church.liveStreamsUrl}"
        )
    }

// region overrides AbstractArea

    override fun initFromXML(e: Element) {
        super.initFromXML(e)

        // DOM getAttribute returns an empty string, not null, when the attribute is absent.
        directId = e.getAttribute("directId")
    }
// endregion

    override fun onUserLogin() {}
    override fun onUserLogout() {
        liveStream?.chat = null
        // Clearing the store calls onCleared on every cached chat view model, so the next request
        // builds fresh ones.
        viewModelStore.clear()
    }

    companion object {
        /**
         * The area type handled.
         */
        const val AREA_TYPE = "livestream"

        /** apps_chat - Area Constants  */
        const val CHATS_CLIENT_TYPE = "livestreams"
        const val CHATS_CHANNEL_PREFIX = "$CHATS_CLIENT_TYPE-chat"

        private const val DEBUG = false
        private val TAG = LiveStreamVideoArea::class.java.simpleName

        fun getAreaWithChatId(church: Church, chatId: String): LiveStreamVideoArea? {
            for (area in church.getAllAreaByType<LiveStreamVideoArea>(AREA_TYPE)) {
                area as LiveStreamVideoArea
                // Returns the first area whose stream has chat enabled and a non-blank chat id
                // equal to chatId.
                if (area.liveStream?.hasChat == true && area.liveStream?.appsChatId?.isNullOrBlank() == false && area.liveStream?.appsChatId == chatId) {
                    return area
                }
            }

            return null
        }

        /**
         * Order of preference: the stored name, then the identified user's first name (which may
         * itself be null), then an empty string.
         */
        fun getSuggestedUsername(churchId: String): String? {
            val lib = LibApplication.getInstance()

            var value = getUsername(churchId)
            if (StringUtils.isNotBlank(value)) return value

            if (lib.tHubUtils.isIdentified) {
                value = lib.tHubUtils.firstName
                return value
            }

            return ""
        }

        fun getUsername(churchId: String): String {
            val lib = LibApplication.getInstance()
            val pref = lib.settings
            // For church id "42" the key is "PREFS_PROFILE_USER_NAME_42"; an unset key yields the
            // "" default.
            val key = String.format("PREFS_PROFILE_USER_NAME_%1\$s", churchId)
            return pref.getString(key, "")!!
        }

        /**
         * A null or blank value removes the key instead of storing it; the caller must apply or
         * commit the editor.
         */
        fun restoreUsername(edit: SharedPreferences.Editor, churchId: String, value: String?) {
            if (StringUtils.isNotBlank(value)) {
                val key = String.format("PREFS_PROFILE_USER_NAME_%1\$s", churchId)
                edit.putString(key, value)
            } else {
                val key = String.format("PREFS_PROFILE_USER_NAME_%1\$s", churchId)
                edit.remove(key)
            }
        }

        fun setUsername(churchId: String, value: String?) {
            val lib = LibApplication.getInstance()
            val edit = lib.settings.edit()
            restoreUsername(edit, churchId, value)
            // apply writes the change to disk asynchronously.
            edit.apply()
        }
    }

}
