/*
 * Keeps people-directory users in memory and fetches them from a remote apps-users service,
 * turning response DTOs into PeopleGroupMember values. getMember returns a cached member, or
 * caches one built by a caller-supplied MemberCreator. getUserInfo and getUsersListInfo fill the
 * same cache from the network, while getSearchUsers returns results without caching them. Ids with
 * no known user get placeholder members from a separate cache, each given the next color from a
 * palette that grows four shades at a time. resetUsersCache clears all of this state and then
 * re-seeds the cache with the signed-in user, if there is one.
 */
package com.vallenor.library.features.thub

import android.graphics.Color
import android.util.Log
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.util.ColorUtil
import com.squareup.moshi.JsonDataException
import retrofit2.HttpException
import kotlin.coroutines.cancellation.CancellationException

object AppsUsersRepository {

    private val TAG = AppsUsersRepository::class.java.simpleName
    private const val DEBUG = false

    private val app: LibApplication = LibApplication.getInstance()

    private val DATA_SERVICE = RetrofitServiceBuilder.appsUsersService

    /**
     * Keyed by peopleUserId; LinkedHashMap keeps entries in insertion order.
     */
    private val usersCache: MutableMap<String, PeopleGroupMember> = LinkedHashMap()

    /**
     * Four base colors; getNextUnknownMemberColor appends generated shades in groups of four, and
     * resetUsersCache trims the list back to these four by comparing color values.
     */
    private val unknownUsersColors = mutableListOf(
        Color.parseColor("#3BD189"), Color.parseColor("#73D1C0"), Color.parseColor("#E17784"), Color.parseColor("#E3B863"),
    )

    /**
     * Index of the next palette color to hand out; when it equals the list size, every color has
     * been used and a new group must be generated.
     */
    private var unknownUsersCurrentColor = 0

    /**
     * Placeholder members kept apart from usersCache, so getMember never returns them.
     */
    private val unknownUsersCache: MutableMap<String, PeopleGroupMember> = LinkedHashMap()

    /**
     * Requires the list size to be a multiple of four and at least four, which holds because it
     * starts with four entries and each growth adds four.
     */
    private fun getNextUnknownMemberColor(): Int {
        if (unknownUsersCurrentColor == unknownUsersColors.size) {
            val rc = unknownUsersColors.size / 4
            val baseColorIndex = unknownUsersColors.size - 4
            for (i in 0..3) {
                var newColor: Int
                // Shades alternate with the group count: at size 4, rc is 1, so indices 0 to 3 are
                // lightened (size 8); at size 8, rc is 2, so indices 4 to 7 are darkened (size
                // 12).
                if (rc % 2 == 0) {
                    newColor = ColorUtil.darken(unknownUsersColors[baseColorIndex + i], 0.2f)
                    unknownUsersColors.add(newColor)
                }
                else {
                    newColor = ColorUtil.lighten(unknownUsersColors[baseColorIndex + i], 0.2f)
                    unknownUsersColors.add(newColor)
                }
            }
        }
        // Post-increment returns the color at the current index and then advances past it.
        return unknownUsersColors[unknownUsersCurrentColor++]
    }

    /**
     * Returns null when there is no signed-in user or the user has no peopleUserId; otherwise
     * returns the cached entry, or a member built from the user's profile fields and cached. The
     * final !! holds because the creator given here always returns a member.
     */
    fun getMeAsMember(): PeopleGroupMember? {
        val user = app.tHubUtils.user ?: return null
        if (user.peopleUserId == null) return null
        return getMember(
            user.peopleUserId!!,
            object : MemberCreator {
                override fun create(): PeopleGroupMember {
                    return PeopleGroupMember(user.peopleUserId!!, user.firstName, user.lastName, user.avatarImageUrl, user.avatarColor)
                }
            }
        )!!
    }

    /**
     * Fallback called only on a cache miss; returning null leaves the cache unchanged and makes
     * getMember return null.
     */
    interface MemberCreator {
        fun create(): PeopleGroupMember?
    }

    /**
     * A created member is stored under its own peopleUserId, not under the requested id. If the
     * creator returns a member with a different id, later lookups with the requested id miss
     * again.
     */
    fun getMember(memberPeopleUserId: String, defaultCreator: MemberCreator? = null): PeopleGroupMember? {
        var member = usersCache[memberPeopleUserId]
        if (member == null) {
            member = defaultCreator?.create()
            if (member != null) {
                val old = usersCache.put(member.peopleUserId, member)
                if (DEBUG) if (old == null) Log.d(
                    TAG, "getMember() Cached member: ${member.peopleUserId}"
                )
            }
        }
        return member
    }

    /**
     * Searches the church's organization for users matching the query and returns Left on any
     * failure or empty result.
     */
    suspend fun getSearchUsers(church: Church, query: String): Either<ErrorResult, List<PeopleGroupMember>> {
        try {
            var getUsersResponseDTO: GetUsersResponseDTO?
            try{
                getUsersResponseDTO = DATA_SERVICE.searchUsers(app.tHubUtils.getBearerToken(), church.organizationId, query)
            }
            catch (e: HttpException) {
                e.printStackTrace()
                // For 4xx responses, the error body is parsed as the same DTO, so a client error
                // can still yield a usable body. A missing or malformed body gives null, and other
                // status codes are rethrown to the outer handler.
                getUsersResponseDTO = if (e.response()?.code()!! / 100 == 4) {
                    val errorResponse = e.response()!!
                    val adapter = RetrofitServiceBuilder.moshi.adapter(GetUsersResponseDTO::class.java)
                    errorResponse.errorBody()?.string()?.let {
                        try {
                            adapter.fromJson(it)
                        }
                        catch (jde: JsonDataException) {
                            jde.printStackTrace()
                            null
                        }
                    }
                }
                else {
                    throw e
                }
            }
            // Null here means a 4xx error body was absent or could not be parsed.
            if (getUsersResponseDTO == null) {
                Log.e(
                    TAG, "getSearchUsers() No response body from App Users endpoint!!"
                )
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
            // An empty result is reported as a Left error rather than a Right with an empty list.
            if (getUsersResponseDTO.data == null || getUsersResponseDTO.data!!.isEmpty()) {
                return Either.Left(ErrorResult("No matching users", "No users with the given query paramets exists"))
            }
            // Search results are not added to usersCache, unlike the results of the other fetch
            // methods.
            return Either.Right(getUsersResponseDTO.data!!.map {
                PeopleGroupMember(
                    it.peopleUserId, it.firstName, it.lastName, it.avatar, it.avatarColor
                )
            })
        }
        catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of becoming a Connection
            // Error. This catch must come before the general Exception one, because
            // CancellationException is an Exception.
            throw e
        }
        catch (e: Exception) {
            e.printStackTrace()
            // Covers rethrown non-4xx HttpExceptions, network failures and a null response inside
            // the HttpException handler.
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Synchronized on the object, so concurrent callers asking for the same id get the same
     * placeholder. The last name is the 1-based creation count: the first unknown id gets "1", the
     * second gets "2".
     */
    @Synchronized
    fun getUnknownUser(peopleUserId: String): PeopleGroupMember {
        var member = unknownUsersCache[peopleUserId]
        if (member == null) {
            member = PeopleGroupMember(
                peopleUserId,
                "Unknown Member",
                (unknownUsersCache.size + 1).toString(),
                "",
                getNextUnknownMemberColor()
            )
            unknownUsersCache[peopleUserId] = member
        }
        return member
    }

    /**
     * Fetches one user, caches the result and returns it; errors follow the same 4xx-body handling
     * as getSearchUsers.
     */
    suspend fun getUserInfo(church: Church, userId: String): Either<ErrorResult, PeopleGroupMember> {
        try {
            var getSingleUserResponseDTO: GetSingleUserResponseDTO?
            try{
                getSingleUserResponseDTO = DATA_SERVICE.getUser(app.tHubUtils.getBearerToken(), church.organizationId, userId)
            }
            catch (e: HttpException) {
                e.printStackTrace()
                getSingleUserResponseDTO = if (e.response()?.code()!! / 100 == 4) {
                    val errorResponse = e.response()!!
                    val adapter = RetrofitServiceBuilder.moshi.adapter(GetSingleUserResponseDTO::class.java)
                    errorResponse.errorBody()?.string()?.let {
                        try {
                            adapter.fromJson(it)
                        }
                        catch (jde: JsonDataException) {
                            jde.printStackTrace()
                            null
                        }
                    }
                }
                else {
                    throw e
                }
            }
            if (getSingleUserResponseDTO == null) {
                Log.e(
                    TAG, "getUserInfo() No response body from Apps Users endpoint!!"
                )
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
            if (getSingleUserResponseDTO.data == null) {
                return Either.Left(ErrorResult("Unknown user", "No user with the giving id exists"))
            }
            val member = PeopleGroupMember(
                getSingleUserResponseDTO.data!!.peopleUserId,
                getSingleUserResponseDTO.data!!.firstName,
                getSingleUserResponseDTO.data!!.lastName,
                getSingleUserResponseDTO.data!!.avatar,
                getSingleUserResponseDTO.data!!.avatarColor
            )
            // Overwrites any existing entry, so freshly fetched data replaces older cached data.
            usersCache[member.peopleUserId] = member
            return Either.Right(member)
        }
        catch (e: CancellationException) {
            throw e
        }
        catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    suspend fun getUsersListInfo(church: Church, userIds: List<String>): Either<ErrorResult, List<PeopleGroupMember>> {
        try {
            var getUsersResponseDTO: GetUsersResponseDTO?
            try{
                // For example, ["a","b"] becomes "a,b"; an empty list becomes an empty string.
                val userIdsList = userIds.joinToString(",")
                getUsersResponseDTO = DATA_SERVICE.getUsersList(app.tHubUtils.getBearerToken(), church.organizationId, userIdsList)
            }
            catch (e: HttpException) {
                e.printStackTrace()
                getUsersResponseDTO = if (e.response()?.code()!! / 100 == 4) {
                    val errorResponse = e.response()!!
                    val adapter = RetrofitServiceBuilder.moshi.adapter(GetUsersResponseDTO::class.java)
                    errorResponse.errorBody()?.string()?.let {
                        try {
                            adapter.fromJson(it)
                        }
                        catch (jde: JsonDataException) {
                            jde.printStackTrace()
                            null
                        }
                    }
                }
                else {
                    throw e
                }
            }
            if (getUsersResponseDTO == null) {
                Log.e(TAG, "getUsersListInfo() No response body from App Users endpoint!!")
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
            if (getUsersResponseDTO.data == null || getUsersResponseDTO.data!!.isEmpty()) {
                return Either.Left(ErrorResult("Unknown users", "No users with the given ids exist"))
            }
            val members = getUsersResponseDTO.data!!.map {
                PeopleGroupMember(
                    it.peopleUserId, it.firstName, it.lastName, it.avatar, it.avatarColor
                )
            }
            // Each returned member is cached under its own id. Requested ids missing from the
            // response are not cached and do not cause an error.
            for (member in members) {
                usersCache[member.peopleUserId] = member
            }
            return Either.Right(members)
        }
        catch (e: CancellationException) {
            throw e
        }
        catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    @Synchronized
    fun resetUsersCache() {
        usersCache.clear()
        // Drop the generated shades and keep only the base colors
        unknownUsersColors.retainAll {
            // Comparing by value rather than truncating keeps the base colors even though new
            // shades are always appended after them.
            it == Color.parseColor("#3BD189") || it == Color.parseColor("#73D1C0") ||
                it == Color.parseColor("#E17784") || it == Color.parseColor("#E3B863")
        }
        // Resetting the index and clearing unknownUsersCache makes the next placeholder start at
        // the first base color, with its number starting again at 1.
        unknownUsersCurrentColor = 0
        unknownUsersCache.clear()
        // Re-seeds the cleared cache with the signed-in user. getMeAsMember already caches the
        // user through getMember on this miss. If there is no user, the cache stays empty.
        getMeAsMember()
            ?.let {
                val old = usersCache.put(it.peopleUserId, it)
                if (DEBUG) if (old == null) Log.d(
                    TAG, "resetUsersCache() Cached member: ${it.peopleUserId}"
                )
            }
    }

}
