package com.vallenor.library.area

import android.content.Intent
import android.os.Bundle
import arrow.core.Either
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.features.peoplegroups.AppsGroupsRepository
import com.vallenor.library.features.peoplegroups.GroupsFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.util.NetworkState
import java.util.Date

/**
 * The church's people groups, as the groups service lists them for the current user. An entry is
 * shown in PeopleGroupDetailsActivity; the area's screen is GroupsFragment.
 */
class PeopleGroupsArea(church: Church?, aID: String?) :
    AbstractBasicFeedArea<PeopleGroup>(church!!, AREA_TYPE, aID!!, null),
    AbstractArea.UserProtectedContent, AbstractArea.FragmentProviderArea<GroupsFragment> {

    override val repository: FeedRepository<AbstractBasicFeedArea<PeopleGroup>, PeopleGroup> =
        object : FeedRepository<AbstractBasicFeedArea<PeopleGroup>, PeopleGroup> {
            override suspend fun loadInitial(
                area: AbstractBasicFeedArea<PeopleGroup>,
                lastUpdated: Date?
            ): Either<ErrorResult, ListResult<PeopleGroup>?> {
                // Groups are personal: without a user there is nothing to list.
                if (!LibApplication.getInstance().tHubUtils.isIdentified) {
                    return Either.Right(ListResult(emptyList<PeopleGroup>(), Date(), 0))
                }
                return when (val res = AppsGroupsRepository.getGroups(area.church, area.id)) {
                    is Either.Left -> res
                    is Either.Right -> Either.Right(ListResult(res.value, Date(), res.value.size))
                }
            }

            /** The service returns every group at once, so there are no further pages. */
            override suspend fun loadPage(
                area: AbstractBasicFeedArea<PeopleGroup>,
                page: Int
            ): Either<ErrorResult, ListResult<PeopleGroup>?> =
                Either.Right(ListResult(emptyList<PeopleGroup>(), Date(), 0))
        }

    /**
     * Loads the group list (used before building the group chats).
     */
    suspend fun loadGroups(): NetworkState.Status = loadInitial()

    /**
     * Replaces the listed copy of a group after it changed (join, leave, edit). A group the list
     * does not hold yet comes with the next load.
     */
    fun updateGroup(group: PeopleGroup) {
        updateEntry(group)
    }

    override fun getFragment(): GroupsFragment? = GroupsFragment.newInstance(arguments)

    override fun <T : LibAbstractActivity<LibApplication>> activateEntry(
        activity: T,
        entry: PeopleGroup?,
        extraArgs: Bundle?
    ) {
        entry ?: return
        val intent = Intent(activity, PeopleGroupDetailsActivity::class.java)
        entry.arguments?.let { intent.putExtras(it) }
        extraArgs?.let { intent.putExtras(it) }
        activity.startActivity(intent)
    }

    override fun onUserLogin() {}

    override fun onUserLogout() {
        clearEntries()
    }

    companion object {
        const val AREA_TYPE = "peoplegroups"
        private const val DEBUG = false
        private val TAG = PeopleGroupsArea::class.java.simpleName
    }
}
