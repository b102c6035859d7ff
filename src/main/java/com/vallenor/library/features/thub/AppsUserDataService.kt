/*
 * Declares suspend Retrofit calls for the user's app data. Fetch and update share the "user-data/"
 * path and differ only by GET and POST. A third POST creates a giving donor account. Each call
 * takes the Authorization header value exactly as the caller passes it.
 */
package com.vallenor.library.features.thub

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

const val USER_DATA_APPS_PATH = "user-data/"

interface AppsUserDataService {
    @GET(USER_DATA_APPS_PATH)
    @Headers("Content-type: application/json; charset=utf-8")
    suspend fun getAppsData(
        @Header("Authorization") bearerToken: String
    ): AppsUserDataResponseDTO

    @POST(USER_DATA_APPS_PATH)
    suspend fun updateAppsData(
        @Header("Authorization") bearerToken: String,
        @Body body: AppsUserDataUpdateBodyDTO
    ): AppsUserDataResponseDTO

    @POST("giving/donor-account")
    @Headers("Content-type: application/json; charset=utf-8")
    suspend fun createAccount(
        @Header("Authorization") bearerToken: String,
        @Body body: AppsUserDataCreateAccountBodyDTO
    ): AppsUserDataCreateAccountResponseDTO
}
