/*
 * Fetches and changes groups and join requests through the groups Retrofit service, and wraps each
 * outcome in an arrow Either whose Left is an ErrorResult. Every public method hands its request
 * to call. That returns the body on success, or the parsed 4xx error body, or null when that body
 * is absent or unreadable; other HTTP failures propagate to the method's own catch. A null from
 * call becomes the "Indeterminate error" result, and a DTO without data becomes a Left with its
 * own error and message. Any caught exception except cancellation becomes "Connection Error".
 */
package com.vallenor.library.features.peoplegroups

import android.util.Log
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.squareup.moshi.JsonDataException
import retrofit2.HttpException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Calls the groups service and turns its answers into PeopleGroups. A 4xx body is read as the
 * call's own response DTO (for its error); any other failure is a "Connection Error".
 */
object AppsGroupsRepository {
    private val TAG = AppsGroupsRepository::class.java.simpleName
    private const val DEBUG = false
    /**
     * Looked up once, when the object is first touched, and reused for every token read.
     */
    private val app = LibApplication.getInstance()
    /**
     * Built on first use rather than at object initialization.
     */
    private val DATA_SERVICE by lazy { RetrofitServiceBuilder.appsGroupService }

    /**
     * A getter, so the token is read again for each request, at the moment the request block runs.
     */
    private val bearer: String
        get() = app.tHubUtils.getBearerToken()

    /**
     * Runs the call; on a 4xx, parses the error body with the same DTO type.
     */
    private suspend fun <T> call(type: Class<T>, block: suspend () -> T): T? =
        try {
            block()
        } catch (e: HttpException) {
            e.printStackTrace()
            val response = e.response()
            // Dividing by 100 keeps only codes 400 to 499. For example, 404 / 100 = 4, so the body
            // is parsed. 500 / 100 = 5, so the exception is rethrown and the public method reports
            // "Connection Error".
            if (response != null && response.code() / 100 == 4) {
                try {
                    // A missing error body gives null here. A body that is the JSON literal null
                    // also parses to null. Moshi's JsonEncodingException for malformed JSON is an
                    // IOException, so it too ends in the null branch below.
                    response.errorBody()?.string()?.let { RetrofitServiceBuilder.moshi.adapter(type).fromJson(it) }
                } catch (jde: JsonDataException) {
                    jde.printStackTrace()
                    null
                } catch (ioe: java.io.IOException) {
                    ioe.printStackTrace()
                    null
                }
            } else throw e
        }

    /**
     * Reached when call returns null, meaning a 4xx with no usable body. what only labels the log
     * line; the returned texts are fixed.
     */
    private fun <T> unknownError(what: String): Either<ErrorResult, T> {
        Log.e(TAG, "$what No response body from Groups endpoint!!")
        return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
    }

    private fun <T> failure(error: String, message: String?): Either<ErrorResult, T> =
        Either.Left(ErrorResult(error, message))

    /**
     * areaId is not sent to the server; it is only stamped onto each PeopleGroup built from the
     * answer.
     */
    suspend fun getGroups(church: Church, areaId: String): Either<ErrorResult, List<PeopleGroup>> {
        return try {
            val dto = call(GroupsListResponseDTO::class.java) {
                DATA_SERVICE.getGroups(bearer, church.organizationId)
            } ?: return unknownError("getGroups()")
            // Example: a 403 body {"error":"forbidden","message":"Not a member"} parses with data
            // null, giving Left(ErrorResult("forbidden", "Not a member")). If error is also
            // absent, "Error" is used.
            val data = dto.data ?: return failure(dto.error ?: "Error", dto.message)
            Either.Right(data.map { it.toPeopleGroup(church, areaId) })
        } catch (e: Exception) {
            // Rethrown so that a cancelled coroutine stays cancelled instead of being turned into
            // a "Connection Error" result. The same line in the methods below has the same
            // purpose.
            if (e is CancellationException) throw e
            e.printStackTrace()
            Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Shared body of the four single-group calls, which differ only in the request block and the
     * what label used in the log.
     */
    private suspend fun groupCall(
        what: String, church: Church, areaId: String,
        block: suspend () -> GroupResponseDTO
    ): Either<ErrorResult, PeopleGroup> {
        return try {
            val dto = call(GroupResponseDTO::class.java, block) ?: return unknownError(what)
            val data = dto.data ?: return failure(dto.error ?: "Error", dto.message)
            Either.Right(data.toPeopleGroup(church, areaId))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    suspend fun getGroup(church: Church, areaId: String, groupId: String) =
        groupCall("getGroup()", church, areaId) { DATA_SERVICE.getGroup(bearer, church.organizationId, groupId) }

    suspend fun joinGroup(church: Church, areaId: String, groupId: String) =
        groupCall("joinGroup()", church, areaId) { DATA_SERVICE.joinGroup(bearer, church.organizationId, groupId) }

    suspend fun leaveGroup(church: Church, areaId: String, groupId: String) =
        groupCall("leaveGroup()", church, areaId) { DATA_SERVICE.leaveGroup(bearer, church.organizationId, groupId) }

    suspend fun updateGroup(church: Church, areaId: String, groupId: String, update: UpdateGroupDataDTO) =
        groupCall("updateGroup()", church, areaId) { DATA_SERVICE.updateGroup(bearer, church.organizationId, groupId, update) }

    /**
     * Events are returned as DTOs without conversion, so no area is needed.
     */
    suspend fun getGroupEvents(church: Church, groupId: String): Either<ErrorResult, List<GroupEventDTO>> {
        return try {
            val dto = call(GroupEventsResponseDTO::class.java) {
                DATA_SERVICE.getGroupEvents(bearer, church.organizationId, groupId)
            } ?: return unknownError("getGroupEvents()")
            val data = dto.data ?: return failure(dto.error ?: "Error", dto.message)
            Either.Right(data)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Pending requests of one group, or of every group the user leads when groupId is null.
     */
    suspend fun getJoinRequests(church: Church, groupId: String?): Either<ErrorResult, List<GroupJoinRequestDTO>> {
        return try {
            val dto = call(GroupJoinRequestsResponseDTO::class.java) {
                // A null groupId drops the group_id query parameter, because Retrofit omits null
                // @Query values.
                DATA_SERVICE.getJoinRequests(bearer, church.organizationId, groupId)
            } ?: return unknownError("getJoinRequests()")
            val data = dto.data ?: return failure(dto.error ?: "Error", dto.message)
            Either.Right(data)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Approves (accept = true) or denies a join request. Right holds the server's result text.
     */
    suspend fun answerJoinRequest(church: Church, request: GroupJoinRequestDTO, accept: Boolean): Either<ErrorResult, String> {
        return try {
            val dto = call(PlainResponseDTO::class.java) {
                // Both endpoints take the group and request ids from the request object itself.
                // The church supplies only the organization.
                if (accept) DATA_SERVICE.approveJoinRequest(bearer, church.organizationId, request.groupId, request.id)
                else DATA_SERVICE.denyJoinRequest(bearer, church.organizationId, request.groupId, request.id)
            } ?: return unknownError("answerJoinRequest()")
            // Only the exact text "success" counts. For example, result "failed" with no error
            // gives Left(ErrorResult("Error", message)).
            if (dto.result == "success") Either.Right(dto.result)
            else failure(dto.error ?: "Error", dto.message)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }
}
