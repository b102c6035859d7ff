package com.vallenor.library.features.peoplegroups

import androidx.lifecycle.MutableLiveData

/**
 * Who is online, by peopleUserId, as told by the Pusher presence channel of the organization.
 */
object GroupMembersOnlineCache {
    private val onlineIds = HashSet<String>()

    /**
     * Posts the ids online after every change, so screens can refresh their online dots.
     */
    val onlineMembers = MutableLiveData<Set<String>>(emptySet())

    fun isOnline(peopleUserId: String): Boolean = synchronized(onlineIds) { onlineIds.contains(peopleUserId) }

    fun setOnline(peopleUserId: String, online: Boolean) {
        synchronized(onlineIds) {
            if (online) onlineIds.add(peopleUserId) else onlineIds.remove(peopleUserId)
            onlineMembers.postValue(HashSet(onlineIds))
        }
    }

    /**
     * The full list of users present: exactly these are online.
     */
    fun setOnline(ids: List<String>) {
        synchronized(onlineIds) {
            onlineIds.clear()
            onlineIds.addAll(ids)
            onlineMembers.postValue(HashSet(onlineIds))
        }
    }

    fun clear() {
        synchronized(onlineIds) {
            onlineIds.clear()
            onlineMembers.postValue(emptySet())
        }
    }
}
