/*
 * Retrofit interface for reading an organization's users: a batch fetched by ids, a single user by
 * id, or a text search. Each call is a suspend function that sends bearerToken unchanged as the
 * Authorization header.
 */
package com.vallenor.library.features.thub

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface AppsUsersService {
    @GET("organizations/{organizationId}/users")
    suspend fun getUsersList(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Query("ids") userIds: String
    ): GetUsersResponseDTO

    @GET("organizations/{organizationId}/users/{userId}")
    suspend fun getUser(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Path("userId") userId: String
    ): GetSingleUserResponseDTO

    /**
     * Same path as getUsersList; only the query parameter differs, with "search" in place of
     * "ids".
     */
    @GET("organizations/{organizationId}/users")
    suspend fun searchUsers(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Query("search") query: String
    ): GetUsersResponseDTO
}
