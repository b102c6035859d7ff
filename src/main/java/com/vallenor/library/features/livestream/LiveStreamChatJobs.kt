package com.vallenor.library.features.livestream

import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.features.common.chats.PusherClient
import com.vallenor.library.model.Chat

/**
 * Leaves a livestream chat when its screen goes away: stops its realtime channel and forgets the
 * chat on its stream, so the next visit loads it again.
 */
suspend fun releaseChatJob(chat: Chat) {
    PusherClient.unsubscribeChannel(chat)
    val area = chat.church.getAreaById(chat.areaId) as? LiveStreamVideoArea
    if (area?.liveStream?.chat == chat) {
        area.liveStream?.chat = null
    }
}
