/*
 * Loads join requests through the repository for the given group id, passing null when there is
 * none, and sends answers to them. A load starts on creation and on each refresh call, setting
 * networkStatus to RUNNING and then SUCCESS or FAILED. accept and decline share one path: mark the
 * request busy, send the answer, drop the request from the list on success, and clear the busy
 * mark. Only an accepted answer raises approved.
 */
package com.vallenor.library.features.peoplegroups.pendingrequest

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.features.peoplegroups.AppsGroupsRepository
import com.vallenor.library.features.peoplegroups.GroupJoinRequestDTO
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.SingleLiveEvent
import kotlinx.coroutines.launch

/**
 * Pending join requests of one group ([groupId]) or, without it, of every group the user leads,
 * with the approve and deny actions.
 */
class PendingRequestViewModel(
    application: LibApplication,
    val church: Church,
    val groupId: String? = null
) : AndroidViewModel(application) {

    private val _pendingJoinRequests = MutableLiveData<List<GroupJoinRequestDTO>>()
    val pendingJoinRequests: LiveData<List<GroupJoinRequestDTO>> = _pendingJoinRequests

    /** Request ids with an answer on its way. */
    private val _answering = MutableLiveData<Set<String>>(emptySet())
    val answering: LiveData<Set<String>> = _answering

    /** The last approved request, so the screen can refresh its member list. */
    val approved: SingleLiveEvent<GroupJoinRequestDTO> = SingleLiveEvent()

    val error: SingleLiveEvent<ErrorResult> = SingleLiveEvent()
    val networkStatus: MutableLiveData<NetworkState.Status> = MutableLiveData()

    init {
        refresh()
    }

    fun refresh() {
        networkStatus.value = NetworkState.Status.RUNNING
        viewModelScope.launch {
            when (val res = AppsGroupsRepository.getJoinRequests(church, groupId)) {
                is Either.Left -> {
                    networkStatus.value = NetworkState.Status.FAILED
                    error.value = res.value
                }
                is Either.Right -> {
                    _pendingJoinRequests.value = res.value
                    networkStatus.value = NetworkState.Status.SUCCESS
                }
            }
        }
    }

    fun accept(request: GroupJoinRequestDTO) = answer(request, true)

    fun decline(request: GroupJoinRequestDTO) = answer(request, false)

    private fun answer(request: GroupJoinRequestDTO, accept: Boolean) {
        // A second tap on a request whose answer is still in flight is ignored, so this view model
        // never sends two answers for one request at once.
        if (_answering.value?.contains(request.id) == true) return
        _answering.value = (_answering.value ?: emptySet()) + request.id
        viewModelScope.launch {
            when (val res = AppsGroupsRepository.answerJoinRequest(church, request, accept)) {
                is Either.Left -> error.value = res.value
                is Either.Right -> {
                    // The request leaves the list only after the server takes the answer; on
                    // failure it stays and can be answered again.
                    _pendingJoinRequests.value = (_pendingJoinRequests.value ?: emptyList()).filter { it.id != request.id }
                    if (accept) approved.value = request
                }
            }
            // Runs after both outcomes and clears the busy mark, so the row's buttons are enabled
            // again.
            _answering.value = (_answering.value ?: emptySet()) - request.id
        }
    }
}
