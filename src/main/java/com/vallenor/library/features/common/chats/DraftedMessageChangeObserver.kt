package com.vallenor.library.features.common.chats

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.features.common.chats.mediapicker.MediaCellType
import com.vallenor.library.features.common.chats.mediapicker.MediaPickerBottomSheetContext
import com.vallenor.library.model.ChatMediaMeta
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.ChatMessageMedia

/**
 * Sends the message the user drafted. The draft (id "") shows at once at the end of the list with
 * its sending spinner; drafted library media is uploaded first, a Giphy GIF is sent by its url.
 * When the server answers, the draft leaves the list (the sent message has taken its place) and
 * the drafted text and media are cleared. On failure the draft leaves the list and the picked
 * media stays, so the user can send again.
 */
class DraftedMessageChangeObserver<A, AC>(
    private val fragment: AbstractChatMessageListFragment<A, AC>
) : Observer<ChatMessage?>
    where A : AbstractArea, A : ChatAwareArea,
          AC : LibAbstractActivity<*>, AC : MediaPickerBottomSheetContext.SupportsMediaPickerPanel {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onChanged(value: ChatMessage?) {
        val draft = value ?: return
        val viewModel = fragment._chatViewModel ?: return

        // The draft is shown right away.
        val shown = (viewModel._messages.value ?: listOf()).filterNot { it.id.isEmpty() } + draft
        viewModel._messages.value = shown

        val text = draft.text ?: ""
        val pickedMedia = fragment.mediaPickerBottomSheetContext.draftedMedia.value
        when {
            pickedMedia == null ->
                send(viewModel, text, null, draft.mentions)
            pickedMedia.mediaType == MediaCellType.GIPHY && pickedMedia.giphyUrl != null ->
                send(viewModel, text, ChatMessageMedia("giphy", pickedMedia.giphyUrl, "image/gif", null,
                    ChatMediaMeta(pickedMedia.width, pickedMedia.height)), draft.mentions)
            pickedMedia.imageUri != null ->
                viewModel.uploadMedia(pickedMedia.imageUri) { uploaded ->
                    if (uploaded == null) {
                        onMain { finish(viewModel, false) }
                    } else {
                        send(viewModel, text, uploaded, draft.mentions)
                    }
                }
            else -> finish(viewModel, false)
        }
    }

    private fun send(viewModel: AbstractChatRoomViewModel, text: String, media: ChatMessageMedia?, mentions: List<String>?) {
        viewModel.sendMessage(text, media, mentions) { sent ->
            // onSend runs on a background thread, right after the list with the sent message was
            // posted; running on the main thread after that post sees the new list.
            onMain { finish(viewModel, sent) }
        }
    }

    private fun finish(viewModel: AbstractChatRoomViewModel, sent: Boolean) {
        viewModel._messages.value = (viewModel._messages.value ?: listOf()).filterNot { it.id.isEmpty() }
        viewModel.clearDraftedMessage()
        if (sent) {
            fragment.mediaPickerBottomSheetContext.draftedMedia.value = null
        }
    }

    private fun onMain(block: () -> Unit) {
        mainHandler.post(block)
    }
}
