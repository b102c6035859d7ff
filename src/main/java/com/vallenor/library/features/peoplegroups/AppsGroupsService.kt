/*
 * Declares the groups endpoints as Retrofit suspend calls, each scoped by organizationId in the
 * path. A call returns the parsed body on a 2xx and throws HttpException otherwise.
 * AppsGroupsRepository catches that exception, reading 4xx error bodies as the same response type.
 * Single-group calls add groupId, and join-request answers also add requestId.
 */
package com.vallenor.library.features.peoplegroups

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Groups service (apps host). The Authorization value is sent exactly as passed.
 */
interface AppsGroupsService {
    /**
     * Returns every group of the organization; the my-groups and other-groups split is not made
     * here.
     */
    @GET("organizations/{organizationId}/groups")
    suspend fun getGroups(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String
    ): GroupsListResponseDTO

    @GET("organizations/{organizationId}/groups/{groupId}")
    suspend fun getGroup(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String
    ): GroupResponseDTO

    @GET("organizations/{organizationId}/groups/{groupId}/events")
    suspend fun getGroupEvents(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String
    ): GroupEventsResponseDTO

    /** Joins a public group, or files a join request for a private one. */
    @POST("organizations/{organizationId}/groups/{groupId}/join")
    suspend fun joinGroup(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String
    ): GroupResponseDTO

    @POST("organizations/{organizationId}/groups/{groupId}/leave")
    suspend fun leaveGroup(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String
    ): GroupResponseDTO

    /**
     * The update is serialized as the JSON request body by the service's converter, and the
     * changed group comes back.
     */
    @PATCH("organizations/{organizationId}/groups/{groupId}")
    suspend fun updateGroup(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String,
        @Body body: UpdateGroupDataDTO
    ): GroupResponseDTO

    /** Pending join requests of the groups the user leads; group_id narrows it to one group. */
    @GET("organizations/{organizationId}/groups/requests")
    suspend fun getJoinRequests(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Query("group_id") groupId: String?
    ): GroupJoinRequestsResponseDTO

    /**
     * Approve and deny share this path shape and differ only in the last segment. Their
     * PlainResponseDTO carries a result text instead of a group.
     */
    @POST("organizations/{organizationId}/groups/{groupId}/requests/{requestId}/approve")
    suspend fun approveJoinRequest(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String,
        @Path("requestId") requestId: String
    ): PlainResponseDTO

    @POST("organizations/{organizationId}/groups/{groupId}/requests/{requestId}/deny")
    suspend fun denyJoinRequest(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("groupId") groupId: String,
        @Path("requestId") requestId: String
    ): PlainResponseDTO
}
