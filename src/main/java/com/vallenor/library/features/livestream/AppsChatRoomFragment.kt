/*
 * Shows a live stream's chat room inside the church activity, reusing the shared chat message list
 * fragment to display messages. The chat id is read from the area's live stream, and the view
 * binding is inflated before the parent's onCreateView so the parent can reach chatMessagesList. A
 * login panel is shown while the user is not identified; its button switches the activity to the
 * user-profile area, passing this area's id under an after-login extra. When the view is
 * destroyed, the binding is dropped and the live stream chat view model is asked to release its
 * chat.
 */
package com.vallenor.library.features.livestream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf

import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentLivestreamchatRoomBinding
import com.vallenor.library.features.common.chats.AbstractChatMessageListFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.User

class AppsChatRoomFragment : AbstractChatMessageListFragment<LiveStreamVideoArea, ChurchActivity>() {
    private var _binding: FragmentLivestreamchatRoomBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; any access outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private var supportedMentions = false
    private var supportsMediaAttachments = false

    /**
     * Null when there is no area or the area has no live stream.
     */
    override val chatId
        get() = area?.liveStream?.appsChatId
    override val chatMessagesListBinding get() = binding.chatMessagesList

    override fun isMentionParsingSupported() = supportedMentions
    override fun areMediaAttachmentsSupported() = supportsMediaAttachments

    override fun updateChurch(newChurch: Church?) {
        super.updateChurch(newChurch)

        if (newChurch != null) {
            themeHelper.setChurchButtonInverseTheme(binding.loginButton)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentLivestreamchatRoomBinding.inflate(inflater, container, false)
        // Must run after inflation, because the parent reads chatMessagesListBinding, which goes
        // through binding.
        super.onCreateView(inflater, container, savedInstanceState)

        binding.loginButton.setOnClickListener(onLoginButtonClick)
        // Applies the current user at once so the login panel starts in the right state before any
        // user change arrives.
        updateUser(application!!.userViewModel.user.value)

        return binding.root
    }

    override fun onDestroyView() {
        _binding = null

        (_chatViewModel as LiveStreamChatRoomViewModel?)?.releaseChat()

        super.onDestroyView()
    }

    override fun updateUser(newUser: User?) {
        super.updateUser(newUser)

        // Counts as not identified when application or tHubUtils is null, so the panel stays
        // visible in that case.
        val isIdentified = application?.tHubUtils?.isIdentified == true

        // The login panel is only shown to users that are not identified yet
        binding.loginPanel.visibility = if (isIdentified) View.GONE else View.VISIBLE
    }

    private val onLoginButtonClick =
        View.OnClickListener {
            // Requires church to be set and its user-profile area to be a UserProfileArea;
            // otherwise this throws.
            val area = church!!.getAreaByType("user-profile") as UserProfileArea

            (activity as ChurchActivity).selectArea(
                area,
                bundleOf(("com.vallenor.ChurchActivity.XTRA_AFTER_LOGIN" to this.area?.id)),
            )
        }

    companion object {
        private const val DEBUG = false
        val TAG: String = AppsChatRoomFragment::class.java.simpleName

        fun newInstance(args: Bundle): AppsChatRoomFragment {
            return AppsChatRoomFragment().apply { this.arguments = args }
        }
    }
}
