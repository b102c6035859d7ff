package com.vallenor.library.features.common.chats

import arrow.core.Either
import com.pusher.client.AuthorizationFailureException

/**
 * Asks the chat service for a Pusher channel authorization. On failure this throws, with the
 * error message (a JSON object holding channel_name) as the exception message, so the channel
 * listener's onAuthenticationFailure can tell which channel failed.
 */
suspend fun authorizeAsync(channelName: String?, socketId: String?, presence: Boolean): String {
    return when (val result = AppsChatsRepository.pusherAuth(channelName, socketId, presence)) {
        is Either.Left -> throw AuthorizationFailureException(result.value.message)
        is Either.Right -> result.value
    }
}
