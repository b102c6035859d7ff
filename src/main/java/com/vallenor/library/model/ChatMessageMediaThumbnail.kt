package com.vallenor.library.model

/**
 * Thumbnail of a chat media item; any field may be missing.
 */
data class ChatMessageMediaThumbnail(val url: String?, val type: String?, val meta: ChatMediaMeta?)
