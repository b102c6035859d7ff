package com.vallenor.library.model

/**
 * One media item of a chat message. source is "uploaded" or "giphy"; type is the MIME type, e.g.
 * "image/jpeg", "image/gif" or "video/mp4".
 */
data class ChatMessageMedia(
    val source: String,
    val url: String,
    val type: String,
    val thumbnail: ChatMessageMediaThumbnail? = null,
    val meta: ChatMediaMeta? = null
)
