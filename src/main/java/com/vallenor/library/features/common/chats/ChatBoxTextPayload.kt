package com.vallenor.library.features.common.chats

/**
 * The chat box text ready to send, with each mention encoded as "@____<userId>____@", and the ids
 * of the mentioned users (null when there is none).
 */
data class ChatBoxTextPayload(val message: String, val currentMentionIds: List<String>?)
