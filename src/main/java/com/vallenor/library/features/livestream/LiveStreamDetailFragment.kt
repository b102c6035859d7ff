/*
 * Shows one church live stream as a phase machine driven by the clock. A view model emits the
 * stream, currentState classifies it as countdown, live or ended, and setState runs the matching
 * on* handler only when the phase changes. Each handler toggles the countdown, video and message
 * panels and swaps the player child fragment in videoPanel. It also starts at most one
 * java.util.Timer, whose task hops to the UI thread and re-evaluates currentState so phases
 * advance on their own. onStop cancels the timer and onStart re-derives the phase and restarts the
 * matching timer.
 */
package com.vallenor.library.features.livestream

import android.graphics.PorterDuff
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.databinding.FragmentLivestreamVideoChatPlayerBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.media.ExoPlayerFragment
import com.vallenor.library.media.HTML5VideoFragment
import com.vallenor.library.media.Media
import com.vallenor.library.media.YoutubeFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.LiveStream
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.StringUtils
import com.vallenor.library.viewmodel.UserGroupViewModelFactory
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * owner is the host activity here; it sets the title, runs timer callbacks on the UI thread and
 * scopes the view model.
 */
class LiveStreamDetailFragment : AbstractFragment<LiveStreamVideoArea, ChurchActivity>() {
    /**
     * Phases in timeline order. LOADING is the value before any stream is applied, and
     * currentState also returns it while liveStream is null.
     */
    private enum class STATE {
        LOADING, NO_LIVESTREAM, COUNTDOWN_DATE,
        COUNTDOWN_SECONDS, COUNTDOWN_CHAT,
        LIVE,
        ENDED_CHAT, ENDED
    }

    /**
     * Non-null only between onCreateView and onDestroy; binding throws outside that window.
     */
    private var _binding: FragmentLivestreamVideoChatPlayerBinding? = null
    private val binding get() = _binding!!
    private var liveStreamViewModel: LiveStreamViewModel? = null
    private var liveStream: LiveStream? = null
    /**
     * Child fragment currently placed in videoPanel, or null. It is re-read from the child
     * fragment manager after recreation and on start, so hideVideoPanel can remove it.
     */
    private var player: Fragment? = null
    /**
     * At most one schedule runs at a time. Every start*Timer method is a no-op while this is
     * non-null, so a handler must call stopTimer before starting a different schedule.
     */
    private var timer: Timer? = null
    private var tabsAdapter: LiveStreamChatNotesTabsAdapter? = null
    /**
     * Last applied phase; setState compares against it so each handler runs once per transition.
     */
    private var state = STATE.LOADING

    /**
     * A non-null emission rebuilds the tab adapter and mediator, then applies the phase derived
     * from the clock. A null emission clears liveStream but switches to NO_LIVESTREAM only while
     * still LOADING, so a stream that disappears later leaves the current panels as they are.
     */
    private val onLiveStreamChange = Observer { value: LiveStream? ->
        val newState: STATE
        if (value != null) {
            liveStream = value
            owner!!.title = value.title
            // A new adapter per emission makes getItemCount and createFragment read the newly
            // emitted stream.
            tabsAdapter = LiveStreamChatNotesTabsAdapter(this)
            binding!!.pager.adapter = tabsAdapter
            val tabMediator: TabLayoutMediator =
                TabLayoutMediator(binding!!.tabLayout, binding!!.pager) { tab: TabLayout.Tab, i: Int ->
                    var chatTitle = -1
                    // Position 0 is labelled chat only when chat is enabled; every other position
                    // is labelled sermon notes.
                    if (i == 0 && value.enableChat) {
                        chatTitle = R.string.activity_videochat_tab_chat
                    } else {
                        chatTitle = R.string.activity_videochat_tab_sermon_notes
                    }
                    tab.text = getString(chatTitle)
                }
            tabMediator.attach()
            newState = currentState
        } else {
            liveStream = null
            if (state != STATE.LOADING) {
                return@Observer
            }
            newState = STATE.NO_LIVESTREAM
        }

        setState(newState)
    }

    /**
     * Prefers the stream title once one has arrived, otherwise the base class title.
     */
    override fun getTitle(): String? {
        val title: String?
        if (liveStream != null) {
            title = liveStream!!.title
        } else {
            title = super.getTitle()
        }
        return title
    }

    private fun hasSermonNotes(): Boolean {
        return liveStream?.sermonNotesUrl != null
    }

    private fun hideChatPanel() {
    }

    /**
     * Clearing player after removing it makes showVideoPanel build a fresh fragment next time.
     */
    private fun hideVideoPanel() {
        binding!!.videoPanel.visibility = View.GONE
        if (player != null) { // remove the player fragment
            val tr: FragmentTransaction = getChildFragmentManager().beginTransaction()
            tr.remove(player!!).commit()
            player = null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentLivestreamVideoChatPlayerBinding.inflate(inflater, container, false)
        // Starting from LOADING means the first non-null stream whose phase differs from LOADING
        // triggers a handler.
        state = STATE.LOADING

        // After recreation the child fragment manager restores the old player into videoPanel, so
        // keep a reference to it instead of losing track of it.
        if (savedInstanceState != null) {
            player = getChildFragmentManager().findFragmentById(R.id.videoPanel)
        } else {
            player = null
        }

        binding!!.videoPanel.visibility = View.GONE
        binding!!.videoCountDownPanel.visibility = View.GONE

        observeChurch()

        return binding!!.getRoot()
    }

    /**
     * Example: a start later today, 10 minutes away, gives a date difference of 0 and 600,000 ms
     * before the start, so COUNTDOWN_CHAT. The same day but 2 hours away gives 7,200,000 ms, which
     * exceeds 1,800,000, so COUNTDOWN_SECONDS. A start on a later date gives COUNTDOWN_DATE. Once
     * the start has passed, isLive decides LIVE. Otherwise the result is ENDED_CHAT within 30
     * minutes after the end for a stream with chat, and ENDED after that.
     */
    private val currentState: STATE
        get() {
            if (liveStream == null) {
                return STATE.LOADING
            }

            val start: Long
            if (liveStream!!.finalStartTime != null) {
                start = liveStream!!.finalStartTime!!.time
            } else {
                start = -1
            }
            val end: Long
            if (liveStream!!.finalEndTime != null) {
                end = liveStream!!.finalEndTime!!.time
            } else {
                end = -1
            }

            // Without both a start and an end time there is nothing to count toward.
            if (start == -1L || end == -1L) {
                return STATE.NO_LIVESTREAM
            }
            val now = System.currentTimeMillis()
            // Computed as start minus now, so it is positive while the start is still ahead.
            val msSinceStart = (start - now)
            val msSinceEnd = (now - end)
            var state = STATE.NO_LIVESTREAM

            var date = DateUtils.getDatePartInSeconds(liveStream!!.finalStartTime)
            // Negative only when the date part of the start is later than today's.
            if (DateUtils.getDatePartInSeconds(Date()) - date < 0) {
                state = STATE.COUNTDOWN_DATE
            } else if (msSinceStart > 30 * 60 * 1000) {
                state = STATE.COUNTDOWN_SECONDS
            } else if (msSinceStart > 0 && msSinceStart < 30 * 60 * 1000) {
                state = STATE.COUNTDOWN_CHAT
            } else if (liveStream!!.isLive()) {
                state = STATE.LIVE
            } else if (msSinceEnd < 30 * 60 * 1000
                && liveStream!!.hasChat
            ) {
                state = STATE.ENDED_CHAT
            } else {
                state = STATE.ENDED
            }
            return state
        }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    /**
     * Reuses the seconds-countdown layout and timer, then showChatPanel hides the too-early
     * message and reveals the chat tabs.
     */
    private fun onCountDownChat() {
        stopTimer()
        hideVideoPanel()
        onCountDownSeconds()
        showChatPanel()
    }

    /**
     * The countdown panel shows the start date, and updateVideoCountDown fills it in. The message
     * panel is shown only when isIdentified holds.
     */
    private fun onCountDownDate() {
        stopTimer()
        hideVideoPanel()
        binding!!.videoCountDownPanel.visibility = View.VISIBLE
        startCountDownDayTimer()
        hideChatPanel()
        if (LibApplication.getInstance().tHubUtils.isIdentified) {
            binding!!.messagesPanel.visibility = View.VISIBLE
            // With chat, the pager stays hidden behind a too-early message; without chat, the
            // pager is shown.
            if (liveStream!!.hasChat) {
                binding!!.message.setText(R.string.activity_videochat_message_too_early)
                binding!!.pager.visibility = View.GONE
            } else {
                binding!!.message.text = null
                binding!!.pager.visibility = View.VISIBLE
            }
        } else {
            binding!!.messagesPanel.visibility = View.GONE
        }
    }

    private fun onCountDownSeconds() {
        stopTimer()
        hideVideoPanel()
        binding!!.videoCountDownPanel.visibility = View.VISIBLE
        startCountDownSecondsTimer()
        hideChatPanel()
        if (LibApplication.getInstance().tHubUtils.isIdentified) {
            binding!!.messagesPanel.visibility = View.VISIBLE
            if (liveStream!!.hasChat) {
                binding!!.message.setText(R.string.activity_videochat_message_too_early)
                binding!!.pager.visibility = View.GONE
            } else {
                binding!!.message.text = null
                binding!!.pager.visibility = View.VISIBLE
            }
        } else {
            binding!!.messagesPanel.visibility = View.GONE
        }
    }

    /**
     * An ended stream shows the same screen as having no scheduled stream.
     */
    private fun onEnded() {
        stopTimer()
        onNoLivestream()
    }

    /**
     * For a stream without chat this only stops the timer and hides the video. With chat, the
     * message's 30 matches the 30-minute window in currentState and in startEndChatExtraTimeTimer.
     */
    private fun onEndedChat() {
        stopTimer()
        hideVideoPanel()
        if (liveStream!!.hasChat) {
            binding!!.videoCountDownPanel.visibility = View.VISIBLE
            binding!!.videoCountDown.text = getString(
                R.string.activity_videochat_message_chat_kept_few_minutes,
                30
            )
            binding!!.videoCountDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F)
            binding!!.videoCountDownMessage.visibility = View.GONE
            refreshSermonNotes()
            startEndChatExtraTimeTimer()
        }
    }

    /**
     * refreshSermonNotes runs here because getItemCount counts the notes tab only while the stream
     * is live.
     */
    private fun onLive() {
        stopTimer()
        showVideoPanel()
        showChatPanel()
        refreshSermonNotes()
        startLiveTimer()
    }

    /**
     * Hides the tabs and video and reuses the countdown panel to show the no-stream message at
     * 24sp.
     */
    private fun onNoLivestream() {
        stopTimer()
        hideVideoPanel()
        binding!!.tabLayout.visibility = View.GONE
        binding!!.pager.visibility = View.GONE
        binding!!.messagesPanel.visibility = View.VISIBLE

        binding!!.message.text = null
        binding!!.videoCountDownPanel.visibility = View.VISIBLE
        binding!!.videoCountDown.setText(R.string.activity_videochat_message_no_scheduled_livestream)
        binding!!.videoCountDown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F)
        binding!!.videoCountDownMessage.visibility = View.VISIBLE
    }

    /**
     * notifyDataSetChanged makes the pager call getItemCount again, so tabs appear or disappear
     * with the stream's live state.
     */
    private fun refreshSermonNotes() {
        if (liveStream != null && tabsAdapter != null) {
            tabsAdapter!!.notifyDataSetChanged()
            updateTabsVisibility()
        }
    }

    /**
     * Repeating the current phase does nothing. LOADING has no handler, so entering it leaves the
     * panels unchanged.
     */
    private fun setState(value: STATE) {
        if (state != value) {
            state = value
            when (state) {
                STATE.COUNTDOWN_CHAT -> onCountDownChat()
                STATE.COUNTDOWN_DATE -> onCountDownDate()
                STATE.COUNTDOWN_SECONDS -> onCountDownSeconds()
                STATE.ENDED -> onEnded()
                STATE.ENDED_CHAT -> onEndedChat()
                STATE.LIVE -> onLive()
                STATE.NO_LIVESTREAM -> onNoLivestream()
                STATE.LOADING -> {}
                else -> {}
            }
        }
    }

    /**
     * Timer tasks post to owner and touch binding, so they are cancelled whenever the fragment is
     * not visible. The player reference is re-read in onStart.
     */
    override fun onStop() {
        stopTimer()
        player = null
        super.onStop()
    }

    /**
     * setState alone may not fire a handler when the phase is unchanged, and onStop cancelled the
     * timer. The when restarts the schedule for the phase, and each start method skips if a
     * handler has already started one.
     */
    override fun onStart() {
        super.onStart()
        player = getChildFragmentManager().findFragmentById(R.id.videoPanel)
        if (liveStream != null) {
            setState(currentState)
            when (state) {
                STATE.COUNTDOWN_DATE -> startCountDownDayTimer()
                STATE.COUNTDOWN_SECONDS, STATE.COUNTDOWN_CHAT -> startCountDownSecondsTimer()
                STATE.ENDED_CHAT -> if (liveStream!!.hasChat) startEndChatExtraTimeTimer()
                STATE.LIVE -> startLiveTimer()
                else -> {}
            }
        }
    }

    /**
     * Hides the message panel and shows the chat pager only for streams with chat. The tab strip
     * itself depends on updateTabsVisibility.
     */
    private fun showChatPanel() {
        binding!!.messagesPanel.visibility = View.GONE
        if (liveStream!!.hasChat) {
            binding!!.tabLayout.visibility = View.VISIBLE
            binding!!.pager.visibility = View.VISIBLE
        }
        updateTabsVisibility()
    }

    /**
     * For a simulated stream, startAt is the number of seconds since the start, so playback joins
     * mid-stream. For example, a start 90,000 ms ago gives 90. YouTube URLs play by ID and HTML5
     * URLs play through a player URL; if that URL is null, the panel is hidden again. Other URLs
     * go to ExoPlayer without a start offset.
     */
    private fun showVideoPanel() {
        binding!!.videoCountDownPanel.visibility = View.GONE
        binding!!.videoPanel.visibility = View.VISIBLE
        if (StringUtils.isNotBlank(liveStream!!.getVideoURL())) {
            var startAt = 0
            if (liveStream!!.isSimulated) {
                val now = System.currentTimeMillis()
                startAt = ((now - liveStream!!.finalStartTime!!.time).toInt() / 1000)
            }
            if (Media.isYoutubeVideo(liveStream!!.getVideoURL())) {
                player = YoutubeFragment.newInstance(
                    Media.getYoutubeId(liveStream!!.getVideoURL()),
                    startAt
                )
            } else if (Media.isHTML5Video(liveStream!!.getVideoURL())) {
                val url = Media.getHTML5PlayerUrl(liveStream!!.getVideoURL())
                if (url == null) {
                    hideVideoPanel()
                    return
                } else {
                    player = HTML5VideoFragment.newInstance(url, startAt)
                }
            } else {
                player = ExoPlayerFragment.newInstance(liveStream!!.getVideoURL(), false)
            }

            val tr: FragmentTransaction = getChildFragmentManager().beginTransaction()
            // replace drops any player already placed in videoPanel.
            tr.replace(R.id.videoPanel, player!!)
                .commit()
        }
    }

    /**
     * Fires once, at the instant built from the start's date part taken as epoch seconds, then
     * re-evaluates the phase.
     */
    private fun startCountDownDayTimer() {
        if (timer == null) {
            val start = liveStream!!.finalStartTime!!.time
            val end = liveStream!!.finalEndTime!!.time

            val date = DateUtils.getDatePartInSeconds(liveStream!!.finalStartTime)
            val d = Date(date * 1000)

            // Fills the countdown text immediately, because the task runs only once and only at
            // that instant.
            updateVideoCountDown()
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the timer's own thread, so views are touched only inside
                    // runOnUiThread.
                    owner!!.runOnUiThread(Runnable {
                        val now: Long = System.currentTimeMillis()
                        val state: STATE = currentState
                        // stopTimer clears the field before setState, so the next phase's handler
                        // can schedule its own timer.
                        when (state) {
                            STATE.COUNTDOWN_DATE -> updateVideoCountDown()
                            else -> stopTimer()
                        }
                        setState(state)
                    })
                }
            }, d)
        }
    }

    /**
     * Ticks every second after a one-second delay, refreshing the HH:MM:SS text until the phase
     * leaves the seconds or chat countdown. It then stops itself and hands over to setState.
     */
    private fun startCountDownSecondsTimer() {
        if (timer == null) {
            val start = liveStream!!.finalStartTime!!.time
            val end = liveStream!!.finalEndTime!!.time

            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    owner!!.runOnUiThread(Runnable {
                        val now: Long = System.currentTimeMillis()
                        val state: STATE = currentState
                        when (state) {
                            STATE.COUNTDOWN_SECONDS, STATE.COUNTDOWN_CHAT -> updateVideoCountDown()
                            else -> stopTimer()
                        }
                        setState(state)
                    })
                }
            }, 1000L, 1000L)
        }
    }

    /**
     * Fires once 30 minutes after the end. For example, an end at 12:00 fires at 12:30, when the
     * ENDED_CHAT window in currentState no longer holds.
     */
    private fun startEndChatExtraTimeTimer() {
        if (timer == null) {
            val end = liveStream!!.finalEndTime!!.time
            val date = end + 30 * 60 * 1000
            val d = Date(date.toLong())
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    owner!!.runOnUiThread(Runnable {
                        val state: STATE = currentState
                        setState(state)
                    })
                }
            }, d)
        }
    }

    /**
     * Fires once at finalEndTime and applies whatever phase currentState returns at that moment.
     */
    private fun startLiveTimer() {
        if (timer == null) {
            val end = liveStream!!.finalEndTime
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    owner!!.runOnUiThread(Runnable {
                        val state: STATE = currentState
                        setState(state)
                    })
                }
            }, end)
        }
    }

    /**
     * cancel stops future runs and purge drops cancelled tasks. Nulling the field lets the start
     * methods schedule again.
     */
    private fun stopTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
            timer = null
        }
    }

    /**
     * The tab strip is shown only when both chat and sermon notes exist, the only case with two
     * possible tabs.
     */
    private fun updateTabsVisibility() {
        val visibility: Int
        if (liveStream!!.hasChat && hasSermonNotes()) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
        binding!!.tabLayout.visibility = visibility
    }

    /**
     * Returns true when there is no stream or when it showed a date, and false when it showed a
     * clock. For example, 7,503,000 ms before the start gives 2 hours with 303,000 left, then 5
     * minutes with 3,000 left, then 3 seconds: "02:05:03".
     */
    private fun updateVideoCountDown(): Boolean {
        if (liveStream == null) {
            return true
        }

        val date = DateUtils.getDatePartInSeconds(liveStream!!.finalStartTime)
        if (DateUtils.getDatePartInSeconds(Date()) - date < 0) {
            binding!!.videoCountDown.text =
                DateUtils.formatShortDate(owner, liveStream!!.finalStartTime)
            return true
        }

        val start = liveStream!!.finalStartTime!!.time
        val now = System.currentTimeMillis()
        val msSinceStart = (start - now)

        var millis = msSinceStart
        val hours = (millis / (1000 * 60 * 60))
        millis = millis - hours * 1000 * 60 * 60
        val minutes = (millis / (1000 * 60))
        millis = millis - minutes * 1000 * 60
        val seconds = (millis / (1000))

        binding!!.videoCountDown.text =
            String.format("%02d:%02d:%02d", hours, minutes, seconds)

        return false
    }


    /**
     * The view model is requested under the area ID argument as its key, so each area gets its own
     * LiveStreamViewModel in the owner's scope. Branding is applied first: the logo is loaded with
     * full disk caching and the veil is tinted with the theme colour through SRC_IN. Then the
     * stream is observed.
     */
    override fun updateChurch(newChurch: Church?) {
        super.updateChurch(newChurch)
        if (newChurch != null) {
            liveStreamViewModel = ViewModelProvider(
                owner!!, UserGroupViewModelFactory(
                    application!!, newChurch,
                    requireArguments().getString("com.vallenor.XTRA_AREA_ID")!!
                )
            ).get(requireArguments().getString("com.vallenor.XTRA_AREA_ID")!!, LiveStreamViewModel::class.java)

            Glide.with(this)
                .load(newChurch.logoURL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(binding!!.videoCountDownChurchLogo)

            binding!!.churchName.text = newChurch.name
            binding!!.veil.setColorFilter(newChurch.themeColor, PorterDuff.Mode.SRC_IN)
            themeHelper.setTabLayoutChurchTheme(binding!!.tabLayout)

            try {
                // Observed with the view's lifecycle owner, so updates stop when the view is
                // destroyed.
                liveStreamViewModel!!.liveStream.observe(viewLifecycleOwner, onLiveStreamChange)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Tabs for the pager: chat first when the stream has chat, and sermon notes after it.
     */
    inner class LiveStreamChatNotesTabsAdapter(private val fragment: LiveStreamDetailFragment) :
        FragmentStateAdapter(
            fragment
        ) {
        /**
         * One tab for chat when hasChat, plus one for notes only while the stream is live and has
         * a notes URL, so 0 to 2 tabs.
         */
        override fun getItemCount(): Int {
            var SERMON_NOTES_TABS_COUNT = if (liveStream!!.hasChat) 1 else 0
            SERMON_NOTES_TABS_COUNT += if (fragment.hasSermonNotes() && liveStream!!.isLive()) 1 else 0
            return SERMON_NOTES_TABS_COUNT
        }

        /**
         * Position 0 is chat for streams with chat and sermon notes otherwise. Any later position
         * is sermon notes.
         */
        override fun createFragment(position: Int): Fragment {
            val f: Fragment?
            if (position == 0 && liveStream!!.hasChat) {
                if (liveStream!!.appsChatId != null) {
                    // Copies the arguments so adding the entry ID leaves this fragment's own
                    // bundle unchanged.
                    val args = Bundle(fragment.arguments)
                    args.putString(
                        "com.vallenor.XTRA_ENTRY_ID",
                        liveStream!!.appsChatId
                    )
                    f = AppsChatRoomFragment.newInstance(args)
                } else {
                    f = TalkJSChatFragment.newInstance(fragment.arguments!!)
                }
            } else {
                f = LiveStreamNoteDetailFragment.newInstance(fragment.arguments!!)
            }

            return f!!
        }
    }

    companion object {
        private const val DEBUG: Boolean = false
        private val TAG: String = LiveStreamDetailFragment::class.java.getSimpleName()
        /**
         * args must carry the area ID key that updateChurch reads with requireArguments.
         */
        fun newInstance(args: Bundle?): LiveStreamDetailFragment {
            val f = LiveStreamDetailFragment()
            f.setArguments(args)
            return f
        }
    }
}
