/*
 * Keeps one searchable list of the church's groups and two lists derived from it, joined and not
 * joined. The area's entry list is watched, and each change to it or each search runs publish
 * again. publish reads the area's current entries rather than the value that was emitted. The
 * initial load starts only when the area has not loaded yet.
 */
package com.vallenor.library.features.peoplegroups

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import com.vallenor.library.LibApplication
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.NetworkState
import kotlinx.coroutines.launch

/**
 * The church's groups, split into the ones the user joined and the others, filtered by a search
 * text.
 */
class UserGroupsListViewModel(application: LibApplication, val church: Church) : AndroidViewModel(application) {

    private val area: PeopleGroupsArea? =
        church.getAreaByType<PeopleGroupsArea>(PeopleGroup.AREA_TYPE)

    private var query: String = ""

    private val _groups = MediatorLiveData<List<PeopleGroup>>()
    val groups: LiveData<List<PeopleGroup>> = _groups

    val myGroups: LiveData<List<PeopleGroup>> = MediatorLiveData<List<PeopleGroup>>().apply {
        // A MediatorLiveData follows its sources only while it is observed, so each split list
        // updates only when something watches it.
        addSource(_groups) { list -> value = list.filter { it.isJoined } }
    }
    val otherGroups: LiveData<List<PeopleGroup>> = MediatorLiveData<List<PeopleGroup>>().apply {
        addSource(_groups) { list -> value = list.filter { !it.isJoined } }
    }

    val networkStatus: LiveData<NetworkState.Status>? = area?.networkStatusLiveData

    init {
        // Without a groups area nothing is watched or loaded, every list stays empty and
        // networkStatus is null.
        area?.let { a ->
            _groups.addSource(a.entriesLiveData) { publish() }
            if (!a.isLoaded) refresh()
        }
    }

    private fun publish() {
        val all = area?.entries?.toList() ?: emptyList()
        // A blank query keeps every group. Otherwise, for example, the query "youth" keeps a group
        // titled "Youth Night" or one whose summary contains it, and a null title or summary never
        // matches.
        _groups.value = if (query.isBlank()) all else all.filter {
            it.title?.contains(query, ignoreCase = true) == true ||
                it.summary?.contains(query, ignoreCase = true) == true
        }
    }

    fun search(text: String?) {
        query = text ?: ""
        publish()
    }

    fun refresh() {
        // Without an area, refresh does nothing.
        val a = area ?: return
        viewModelScope.launch { a.loadInitial() }
    }
}
