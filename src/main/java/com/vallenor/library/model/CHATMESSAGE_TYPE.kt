package com.vallenor.library.model

/**
 * Kind of a line in a chat room: a member's message, a group event (join / leave) or the day
 * separator the adapter inserts between days.
 */
enum class CHATMESSAGE_TYPE {
    TEXT,
    EVENT,
    DAY
}
