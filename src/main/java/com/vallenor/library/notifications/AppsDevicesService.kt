package com.vallenor.library.notifications

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Apps host device endpoints, keyed by the push registration token. The calls are blocking
 * (Call.execute()), made from background threads.
 */
interface AppsDevicesService {
    /**
     * Creates or updates the device with the churches whose alerts it receives.
     */
    @PUT("devices/{token}")
    fun ping(
        @Path("token") token: String,
        @Body body: AppsDevicesPingBodyDTO
    ): Call<ResponseBody>

    /**
     * Resets the device's unread badge count to 0.
     */
    @DELETE("devices/{token}/badge")
    fun clearBadgeCount(
        @Path("token") token: String
    ): Call<ResponseBody>
}
