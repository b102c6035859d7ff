package com.vallenor.library.features.common.chats

/**
 * A mention chosen in the chat box: the name shown after "@" and the peopleUserId it stands for.
 */
data class ChatBoxTextFieldMention(val displayName: String, val userId: String)
