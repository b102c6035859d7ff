/*
 * Creates view models that need both the LibApplication and a Church, handing the church given at
 * construction to each one.
 */
package com.vallenor.library.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.LibApplication
import com.vallenor.library.features.groupchats.ChatsListViewModel
import com.vallenor.library.features.peoplegroups.UserGroupItemViewModel
import com.vallenor.library.features.peoplegroups.UserGroupsListViewModel
import com.vallenor.library.features.peoplegroups.pendingrequest.PendingRequestViewModel
import com.vallenor.library.model.Church

class ChurchDependantViewModelFactory(val application: LibApplication, val church: Church) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The checks run in order and the first listed class that modelClass can hold wins, so
        // asking for a shared supertype returns UserGroupsListViewModel; an unlisted class throws
        // IllegalArgumentException.
        return if (modelClass.isAssignableFrom(UserGroupsListViewModel::class.java)) {
            UserGroupsListViewModel(application, church) as T
        } else if (modelClass.isAssignableFrom(UserGroupItemViewModel::class.java)) {
            UserGroupItemViewModel(application, church) as T
        } else if (modelClass.isAssignableFrom(PendingRequestViewModel::class.java)) {
            PendingRequestViewModel(application, church) as T
        } else if (modelClass.isAssignableFrom(ChatsListViewModel::class.java)) {
            ChatsListViewModel(application, church) as T
        } else throw IllegalArgumentException("Unknown ViewModel class")
    }
}
