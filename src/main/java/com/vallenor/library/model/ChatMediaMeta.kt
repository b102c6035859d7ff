/*
 * Holds the optional width and height of a chat media item.
 */
package com.vallenor.library.model

data class ChatMediaMeta(val width: Double? = null, val height: Double? = null) {
}
