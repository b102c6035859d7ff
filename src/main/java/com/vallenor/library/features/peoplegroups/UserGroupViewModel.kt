/*
 * Loads one group for the current user and publishes the group, its activities and a join status
 * that also carries the saving states. The init block shows the area's cached copy, then
 * refreshGroup fetches it from the server. Each action sets a busy state first, calls the
 * repository in the view model's scope and, on success, writes the returned group back into the
 * shared area so list screens match. On failure, networkStatus turns FAILED and a one-shot error
 * is raised.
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
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.SingleLiveEvent
import kotlinx.coroutines.launch

/**
 * One group seen by the current user: its data, its activity list (members only) and the
 * user's join state, with the join, leave and edit actions.
 */
class UserGroupViewModel(
    application: LibApplication,
    val church: Church,
    val groupId: String
) : AndroidViewModel(application) {

    private val area: PeopleGroupsArea? =
        church.getAreaByType<PeopleGroupsArea>(PeopleGroup.AREA_TYPE)
    /**
     * With no groups area, the area type string is used as the id in every repository call.
     */
    private val areaId: String
        get() = area?.id ?: PeopleGroup.AREA_TYPE

    private val _group = MutableLiveData<PeopleGroup>()
    val group: LiveData<PeopleGroup> = _group

    private val _groupEvents = MutableLiveData<List<GroupEventDTO>?>()
    val groupEvents: LiveData<List<GroupEventDTO>?> = _groupEvents

    private val _joinStatus = MutableLiveData<PeopleGroup.JOIN_STATE>()
    val joinStatus: LiveData<PeopleGroup.JOIN_STATE> = _joinStatus

    val error: SingleLiveEvent<ErrorResult> = SingleLiveEvent()
    /**
     * Tracks the group load, but loadEvents and failed actions can also set it to FAILED
     * afterwards.
     */
    val networkStatus: MutableLiveData<NetworkState.Status> = MutableLiveData()

    init {
        // The copy the groups list already holds shows at once; the server's copy follows.
        area?.getEntryById(groupId)?.let { setGroup(it) }
        refreshGroup()
    }

    /**
     * Publishes the group and its join state together and stores the group in the area so other
     * screens read the same copy.
     */
    private fun setGroup(newGroup: PeopleGroup) {
        _group.value = newGroup
        _joinStatus.value = newGroup.joinState
        area?.updateGroup(newGroup)
    }

    private fun postError(err: ErrorResult) {
        networkStatus.value = NetworkState.Status.FAILED
        error.value = err
    }

    fun refreshGroup() {
        networkStatus.value = NetworkState.Status.RUNNING
        viewModelScope.launch {
            when (val res = AppsGroupsRepository.getGroup(church, areaId, groupId)) {
                is Either.Left -> postError(res.value)
                is Either.Right -> {
                    setGroup(res.value)
                    networkStatus.value = NetworkState.Status.SUCCESS
                    // Activities are read only for members; for others groupEvents keeps its
                    // previous value, which starts out unset.
                    if (res.value.isJoined) loadEvents()
                }
            }
        }
    }

    /**
     * Runs inside the caller's coroutine and sorts activities newest first by createdAt. On
     * failure the list becomes empty rather than null, and networkStatus turns FAILED even when
     * the group itself loaded.
     */
    private suspend fun loadEvents() {
        when (val res = AppsGroupsRepository.getGroupEvents(church, groupId)) {
            is Either.Left -> {
                _groupEvents.value = emptyList()
                postError(res.value)
            }
            is Either.Right -> _groupEvents.value = res.value.sortedByDescending { it.createdAt }
        }
    }

    /**
     * Joins a public group, or asks to join a private one (the state becomes PENDING_APPROVAL).
     */
    fun join() {
        // The state before JOINING is kept so a failed request can restore it; with no state yet,
        // NOT_JOINED is assumed.
        val previous = _joinStatus.value ?: PeopleGroup.JOIN_STATE.NOT_JOINED
        _joinStatus.value = PeopleGroup.JOIN_STATE.JOINING
        viewModelScope.launch {
            when (val res = AppsGroupsRepository.joinGroup(church, areaId, groupId)) {
                is Either.Left -> {
                    _joinStatus.value = previous
                    postError(res.value)
                }
                is Either.Right -> {
                    setGroup(res.value)
                    // Activities load only when the returned group reports isJoined.
                    if (res.value.isJoined) loadEvents()
                }
            }
        }
    }

    fun leave() {
        // As in join, but an unknown previous state falls back to JOINED.
        val previous = _joinStatus.value ?: PeopleGroup.JOIN_STATE.JOINED
        _joinStatus.value = PeopleGroup.JOIN_STATE.LEAVING
        viewModelScope.launch {
            when (val res = AppsGroupsRepository.leaveGroup(church, areaId, groupId)) {
                is Either.Left -> {
                    _joinStatus.value = previous
                    postError(res.value)
                }
                is Either.Right -> {
                    // The join state is posted first so the info screen shows the "left" state
                    // before the group change swaps the page.
                    _joinStatus.value = res.value.joinState
                    _group.value = res.value
                    area?.updateGroup(res.value)
                }
            }
        }
    }

    fun updateGroup(update: UpdateGroupDataDTO) {
        // Saving reuses joinStatus, moving through SAVING, then SAVE_ERROR or SAVED, and then back
        // to the membership state.
        _joinStatus.value = PeopleGroup.JOIN_STATE.SAVING
        viewModelScope.launch {
            when (val res = AppsGroupsRepository.updateGroup(church, areaId, groupId, update)) {
                is Either.Left -> {
                    _joinStatus.value = PeopleGroup.JOIN_STATE.SAVE_ERROR
                    postError(res.value)
                }
                is Either.Right -> {
                    _group.value = res.value
                    area?.updateGroup(res.value)
                    // On the main dispatcher, setValue hands SAVED to active observers before the
                    // next line replaces it, so they see both values in turn.
                    _joinStatus.value = PeopleGroup.JOIN_STATE.SAVED
                    // Back to the membership state, so a later save reports SAVED again.
                    _joinStatus.value = res.value.joinState
                    // Activities are reloaded after every successful save, whatever the
                    // membership.
                    loadEvents()
                }
            }
        }
    }
}
