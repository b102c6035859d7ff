/*
 * Runs join requests for rows of a groups list and keeps a map from group id to join state that
 * the rows observe. join marks the row JOINING at once and calls the repository in the view
 * model's scope. On success the server's group is written back into the area and its state is
 * shown; on failure the row gets back the state of the group it was given, and a one-shot error is
 * raised. Several groups can be joining at the same time.
 */
package com.vallenor.library.features.peoplegroups

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.viewmodel.SingleLiveEvent
import kotlinx.coroutines.launch

/**
 * Join actions started from a row of the groups list. [joinStates] holds the state per group id.
 */
class UserGroupItemViewModel(application: LibApplication, val church: Church) : AndroidViewModel(application) {

    private val area: PeopleGroupsArea? =
        church.getAreaByType<PeopleGroupsArea>(PeopleGroup.AREA_TYPE)

    private val _joinStates = MutableLiveData<Map<String, PeopleGroup.JOIN_STATE>>(emptyMap())
    val joinStates: LiveData<Map<String, PeopleGroup.JOIN_STATE>> = _joinStates

    val error: SingleLiveEvent<ErrorResult> = SingleLiveEvent()

    private fun setState(groupId: String, state: PeopleGroup.JOIN_STATE) {
        // A new map is built each time so observers receive a new value, and a second call for the
        // same id replaces that id's entry.
        _joinStates.value = (_joinStates.value ?: emptyMap()) + (groupId to state)
    }

    fun join(group: PeopleGroup) {
        setState(group.id, PeopleGroup.JOIN_STATE.JOINING)
        viewModelScope.launch {
            // Without a groups area, the area type string is passed as the area id.
            when (val res = AppsGroupsRepository.joinGroup(church, area?.id ?: PeopleGroup.AREA_TYPE, group.id)) {
                is Either.Left -> {
                    setState(group.id, group.joinState)
                    error.value = res.value
                }
                is Either.Right -> {
                    area?.updateGroup(res.value)
                    setState(group.id, res.value.joinState)
                }
            }
        }
    }
}
