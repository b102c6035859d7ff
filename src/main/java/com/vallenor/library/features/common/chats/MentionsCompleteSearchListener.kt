package com.vallenor.library.features.common.chats

import android.view.View

/**
 * Called when the user ends an "@query" with a space or a new line without choosing a member: the
 * mention search is over, so the popup closes and its list empties. The typed text stays as it is.
 */
class MentionsCompleteSearchListener(
    private val adapter: MentionsListAdapter,
    private val fragment: AbstractChatMessageListFragment<*, *>
) : (String) -> Unit {

    override fun invoke(query: String) {
        adapter.setDataList(emptyList())
        adapter.notifyDataSetChanged()
        fragment.chatMessagesListBinding.mentionsPopupContainer.reactionsCardView.visibility = View.INVISIBLE
    }
}
