/*
 * Declares Retrofit suspend calls on the organization-scoped profile/me resource: a GET fetch, a
 * PUT save that sends and returns PeopleProfileResponseDTO, and a POST for the profile image. Each
 * call sends bearerToken verbatim as the Authorization header and substitutes organizationId into
 * the path.
 */
package com.vallenor.library.features.thub

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface PeopleProfileService {
  /**
   * Only this call returns PeopleProfileMeResponseDTO. The other two return the shared response
   * wrapper, and every result is nullable.
   */
  @GET("organizations/{organizationId}/profile/me")
  suspend fun getMe(
    @Header("Authorization") bearerToken: String,
    @Path("organizationId") organizationId: String,
  ): PeopleProfileMeResponseDTO?

  @Headers("Content-type: application/json; charset=utf-8")
  @PUT("organizations/{organizationId}/profile/me")
  suspend fun saveMe(
    @Header("Authorization") bearerToken: String,
    @Path("organizationId") organizationId: String,
    @Body body: PeopleProfileResponseDTO,
  ): PeopleProfileResponseDTO?

  @Headers("Content-type: application/json; charset=utf-8")
  @POST("organizations/{organizationId}/profile/me/profile-image")
  suspend fun updateProfileImage(
    @Header("Authorization") bearerToken: String,
    @Path("organizationId") organizationId: String,
    @Body body: PeopleProfileUpdateImageBodyDTO,
  ): PeopleProfileResponseDTO?
}
