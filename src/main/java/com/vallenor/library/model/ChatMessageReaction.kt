package com.vallenor.library.model

/**
 * One emoji under a message: how many users chose it and whether the current user is one of them.
 */
data class ChatMessageReaction(val emoji: String, val reactionsCount: Int, val meReacted: Boolean)
