/*
 * Declares the Retrofit endpoints of the chat service as suspend calls, each under an organization
 * path and, where one chat is meant, a chat id. Every call takes the Authorization value first,
 * and all but the two Pusher authorization calls also take the header map. The list, message,
 * send, react, search and upload calls answer Moshi DTOs that carry either data or an error.
 * deleteMessage answers nothing and updateLastReadMessage answers a PlainResponseDTO. The two
 * Pusher calls answer the raw JSON as a String, without decoding it into a DTO.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.features.peoplegroups.PlainResponseDTO
import java.time.ZonedDateTime
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The chat service. The Authorization value is sent exactly as passed, and the header map tells
 * the service which client (groups, livestreams) the chat belongs to.
 */
interface AppsChatsService {
    /**
     * Fetches up to limit chats of the organization; data holds them, or error explains a failure.
     */
    @GET("organizations/{organizationId}/chats")
    suspend fun getChatsList(
        @Header("Authorization") bearerToken: String,
        @HeaderMap headers: Map<String, String>?,
        @Path("organizationId") organizationId: String?,
        @Query("limit") limit: Int
    ): AppsChatsGetChatsResponseDTO

    /**
     * Fetches one chat, with its last message, last read time and unread count, in the data of the
     * response.
     */
    @GET("organizations/{organizationId}/chats/{chatId}")
    suspend fun getChat(
        @Header("Authorization") bearerToken: String,
        @HeaderMap headers: Map<String, String>?,
        @Path("organizationId") organizationId: String?,
        @Path("chatId") chatId: String
    ): AppsChatsGetChatInfoResponseDTO

    /**
     * Messages come oldest first. The bounds are optional; without any the latest messages come.
     */
    @GET("organizations/{organizationId}/chats/{chatId}/messages")
    suspend fun getChatMessages(
        @Header("Authorization") bearerToken: String,
        @HeaderMap headers: Map<String, String>?,
        @Path("organizationId") organizationId: String?,
        @Path("chatId") chatId: String,
        @Query("before") before: ZonedDateTime?,
        @Query("at") at: ZonedDateTime?,
        @Query("after") after: ZonedDateTime?,
        @Query("limit") limit: Int
    ): AppsChatsMessagesListResponseDTO

    /**
     * Posts a new message wrapped in a data object; the data of the answer is the message as the
     * service stored it.
     */
    @POST("organizations/{organizationId}/chats/{chatId}/messages")
    suspend fun sendMessage(
        @Header("Authorization") bearerToken: String,
        @HeaderMap headers: Map<String, String>?,
        @Path("organizationId") organizationId: String?,
        @Path("chatId") chatId: String,
        @Body message: AppsChatsMessageBodyDTO
    ): AppsChatsSingleMessageResponseDTO

    /**
     * Sends one emoji reaction for messageId, wrapped in a data object; the answer uses the same
     * single-message envelope as sendMessage.
     */
    @POST("organizations/{organizationId}/chats/{chatId}/messages/{messageId}/reactions")
    suspend fun reactToMessage(
        @Header("Authorization") bearerToken: String,
        @HeaderMap headers: Map<String, String>?,
        @Path("organizationId") organizationId: String?,
        @Path("chatId") chatId: String,
        @Path("messageId") messageId: String,
        @Body reaction: AppsChatsMessageReactionBodyDTO
    ): AppsChatsSingleMessageResponseDTO

    /**
     * Any 2xx answer is success; the body is not read.
     */
    @DELETE("organizations/{organizationId}/chats/{chatId}/messages/{messageId}")
    suspend fun deleteMessage(
        @Header("Authorization") bearerToken: String,
        @HeaderMap headers: Map<String, String>?,
        @Path("organizationId") organizationId: String?,
        @Path("chatId") chatId: String,
        @Path("messageId") messageId: String
    )

    /**
     * Marks messageId as the last read message of the chat; the answer is a PlainResponseDTO
     * rather than a chat DTO.
     */
    @PUT("organizations/{organizationId}/chats/{chatId}/read/{messageId}")
    suspend fun updateLastReadMessage(
        @Header("Authorization") bearerToken: String,
        @HeaderMap headers: Map<String, String>?,
        @Path("organizationId") organizationId: String?,
        @Path("chatId") chatId: String,
        @Path("messageId") messageId: String
    ): PlainResponseDTO

    /**
     * Uploads one file as a multipart part; data describes the stored media (source, url, type,
     * thumbnail, meta), which can then go with a message.
     */
    @Multipart
    @POST("organizations/{organizationId}/chats/{chatId}/media")
    suspend fun uploadMedia(
        @Header("Authorization") bearerToken: String,
        @HeaderMap headers: Map<String, String>?,
        @Path("organizationId") organizationId: String?,
        @Path("chatId") chatId: String,
        @Part file: MultipartBody.Part
    ): AppsChatsMediaUploadResponseDTO

    /**
     * Searches messages by text, up to limit results, with no chat id in the path; the answer uses
     * the same envelope as the message list.
     */
    @GET("organizations/{organizationId}/messages/search")
    suspend fun searchMessages(
        @Header("Authorization") bearerToken: String,
        @HeaderMap headers: Map<String, String>?,
        @Path("organizationId") organizationId: String?,
        @Query("text") text: String,
        @Query("limit") limit: Int
    ): AppsChatsMessagesListResponseDTO

    /**
     * Answers the raw Pusher authorization JSON ({"auth": ...}) for a private channel.
     */
    @POST("organizations/{organizationId}/pusher/auth")
    suspend fun channelAutorizattion(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Body request: PusherAutorizationRequestDTO
    ): String

    /**
     * Answers the raw Pusher authorization JSON ({"auth": ..., "channel_data": ...}) for the
     * presence channel.
     */
    @POST("organizations/{organizationId}/pusher/presence/auth")
    suspend fun presenceAutorizattion(
        @Header("Authorization") bearerToken: String,
        @Path("organizationId") organizationId: String,
        @Body request: PusherAutorizationRequestDTO
    ): String
}
