/*
 * Builds view models that need the application, a church and a group id, which the default factory
 * cannot supply. create tests the requested class against each supported type in a fixed order and
 * constructs the first match. The live-stream chat room also needs a chat id, which it reads from
 * the area named by the group id. Requests for any other class throw IllegalArgumentException.
 */
package com.vallenor.library.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.LibApplication
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.features.groupchats.GroupsChatRoomViewModel
import com.vallenor.library.features.livestream.LiveStreamChatRoomViewModel
import com.vallenor.library.features.livestream.LiveStreamViewModel
import com.vallenor.library.features.peoplegroups.UserGroupViewModel
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestViewModel
import com.vallenor.library.model.Church

class UserGroupViewModelFactory(val application: LibApplication, val church: Church, val groupId: String): ViewModelProvider.Factory {

    companion object {
        private val TAG = UserGroupViewModelFactory::class.java.simpleName

        private const val DEBUG = false
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The test passes when the listed class is modelClass itself or a subtype of it, so a
        // request for a shared supertype gets the first type checked here.
        if (modelClass.isAssignableFrom(UserGroupViewModel::class.java)) {
            return UserGroupViewModel(application, church, groupId) as T
        }
        if (modelClass.isAssignableFrom(PendingRequestViewModel::class.java)) {
            return PendingRequestViewModel(application, church, groupId) as T
        }
        if (modelClass.isAssignableFrom(GroupsChatRoomViewModel::class.java)) {
            return GroupsChatRoomViewModel(application, church, groupId) as T
        }
        if (modelClass.isAssignableFrom(LiveStreamViewModel::class.java)) {
            return LiveStreamViewModel(application, church, groupId) as T
        }
        if (modelClass.isAssignableFrom(LiveStreamChatRoomViewModel::class.java)) {
            // groupId is used as an area id here; if the area is missing, or has no live stream or
            // no appsChatId, IllegalArgumentException is thrown with those values, and an area of
            // another type fails the cast.
            return (with(church.getAreaById(groupId) as LiveStreamVideoArea?) {
                this?.liveStream?.appsChatId?.let {
                    LiveStreamChatRoomViewModel(application, church, groupId, this.liveStream!!.appsChatId!!)
                } ?: throw IllegalArgumentException("LiveStreamVideoArea with id $groupId has not a valid app chat Id: directId: ${this?.directId}, appChatId: ${this?.liveStream?.appsChatId} ")
            } as T)
        }
        // Reached only when none of the five supported types fits the requested class.
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.simpleName}")
    }

}
