package com.vallenor.library.notifications

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Notifications hub: devices of an app and the channels each device is subscribed to. The
 * Authorization value is sent exactly as passed.
 */
interface NotificationsService {
    /**
     * A null channelPrefix leaves the query out and lists every subscription of the device.
     */
    @GET("apps/{appId}/devices/{deviceId}/subscriptions")
    suspend fun getSubscriptionsList(
        @Header("Authorization") bearerToken: String?,
        @Path("appId") appId: String,
        @Path("deviceId") deviceId: String,
        @Query("channel_prefix") channelPrefix: String?
    ): NotificationsSubscriptionsListResponseDTO

    @POST("apps/{appId}/devices")
    suspend fun devicesRegister(
        @Header("Authorization") bearerToken: String?,
        @Path("appId") appId: String,
        @Body body: NotificationsDevicesRegisterBodyDTO
    ): NotificationsDevicesRegisterResponseDTO

    /**
     * Creates the subscription, or updates the dates of the one the device already has on that
     * channel.
     */
    @POST("apps/{appId}/devices/{deviceId}/subscriptions")
    suspend fun addSubscription(
        @Header("Authorization") bearerToken: String?,
        @Path("appId") appId: String,
        @Path("deviceId") deviceId: String,
        @Body body: NotificationsSubscriptionsSingleItemBodyDTO
    ): NotificationsSubscriptionsDetailResponseDTO

    @DELETE("apps/{appId}/devices/{deviceId}")
    suspend fun devicesUnregister(
        @Header("Authorization") bearerToken: String?,
        @Path("appId") appId: String,
        @Path("deviceId") deviceId: String
    ): NotificationsGenericResponseDTO

    @DELETE("apps/{appId}/devices/{deviceId}/subscriptions/{subscriptionId}")
    suspend fun deleteSubscription(
        @Header("Authorization") bearerToken: String?,
        @Path("appId") appId: String,
        @Path("deviceId") deviceId: String,
        @Path("subscriptionId") subscriptionId: String
    ): NotificationsGenericResponseDTO
}
