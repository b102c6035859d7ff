package com.vallenor.library.features.common.chats.mediapicker

/**
 * Kind of a cell of the media picker: the camera cell, a library image or video, a Giphy GIF.
 */
enum class MediaCellType {
    CAMERA,
    IMAGE,
    VIDEO,
    GIPHY,
    UNKNOWN
}
