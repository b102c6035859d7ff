/*
 * Shows a live stream's chat in a WebView that loads a bundled HTML page, which talks back to the
 * fragment through a JavaScript bridge named "app". updateChurch creates the view model and
 * observes its live stream. Each emission configures the WebView once, may start a countdown
 * timer, and calls loadChat. loadChat picks the no-chat, set-name or loading panel from a
 * 30-minute window around the event and the stored username. The page's bridge calls arm a
 * 10-second load timeout and reveal the chat. Timer callbacks post back to the UI thread, and
 * onStop/onStart cancel and rearm the pending timers.
 */
package com.vallenor.library.features.livestream

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.databinding.ChatJSBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.model.LiveStream
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.viewmodel.UserGroupViewModelFactory
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class TalkJSChatFragment : AbstractFragment<LiveStreamVideoArea, ChurchActivity>(), View.OnClickListener {
   private var _binding: ChatJSBinding? = null
   private var liveStreamViewModel: LiveStreamViewModel? = null
   private var liveStream: LiveStream? = null
   /**
    * Makes the half-hour-after-end close run once per countdown; showVideoCountDown resets it when
    * the repeating timer starts.
    */
   private var closedChatAfterEnd = false
   /**
    * Username the chat page was last loaded with; loadChat compares against it to skip needless
    * reloads.
    */
   private var mChatUsername: String? = null
   private var mVideoCountTimeout: Timer? = null
   private var resetedVideoAfterEnd = false
   /**
    * Set only when the one-shot wait timer was scheduled, so the first tick of the repeating timer
    * reloads the stream once.
    */
   private var refreshLiveStreamFromCountDown = false
   private val binding: ChatJSBinding get() = _binding!!
   private var viewModelProvider: ViewModelProvider? = null
   /**
    * Guards the WebView settings and chrome client so they are applied once per fragment instance.
    */
   private var webViewInitialized = false
   private var webViewInterface: WebViewInterface? = null
   /**
    * Records in onStop that a page load was still pending, so onStart can rearm the 10-second
    * timeout.
    */
   private var restartLoadTimeout = false
   /**
    * Runs on each live stream emission; a null stream switches straight to the no-chat panel
    * without touching the WebView.
    */
   private val onLiveStreamChange = Observer { liveStream: LiveStream? ->
      this.liveStream = liveStream
      if (liveStream == null) {
         showNoChatPanel()
      } else {
         if (liveStream.getVideoURL()?.isNotBlank() == true
               && liveStream.getFinalStartTime() != null && liveStream.getFinalEndTime() != null ){
            val currentTime: Long = System.currentTimeMillis()
            // The countdown is started only when the stream has a video URL and both times, and
            // the current time is at or before the start.
            if (currentTime <= liveStream.getFinalStartTime()!!.time) {
               showVideoCountDown()
            }
         }
         if (!webViewInitialized){
            webViewInitialized = true
            // JavaScript and DOM storage are enabled because the bundled page runs script and
            // calls the "app" bridge.
            val settings: WebSettings = binding.chatPanel.settings
            settings.setSupportMultipleWindows(true)
            settings.setSupportZoom(false)
            settings.setDomStorageEnabled(true)
            settings.setJavaScriptEnabled(true)
            settings.setDefaultTextEncodingName("utf-8")
            val webChromeClient: WebChromeClient = object : WebChromeClient() {
               override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                  // Page console output reaches the log only when DEBUG is true.
                  if (DEBUG) Log.d(TAG, consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId())
                  return super.onConsoleMessage(consoleMessage)
               }
            }
            binding.chatPanel.setWebChromeClient(webChromeClient)
         }
         // Called for every non-null emission; loadChat itself decides whether a reload is needed.
         loadChat()
      }
   }

   /**
    * Falls back to the view model's current value when liveStream was cleared, as onStop does.
    */
   private fun loadChat() {
      val currentTime: Long = System.currentTimeMillis()
      if (liveStream == null) liveStream = liveStreamViewModel?.liveStream?.value
      val stream = liveStream
      // The chat window opens 30 minutes before the start and closes 30 minutes after the end. For
      // a 10:00–11:00 event it runs 9:30–11:30, so at 9:29 or 11:31 the no-chat panel shows.
      if (stream == null || stream.getFinalStartTime() == null || stream.getFinalEndTime() == null ||
         currentTime < stream.getFinalStartTime()!!.time - 30 * 60 * 1000 ||      // 30 min leaway to allow people to join chat before video, or if they missed some
         currentTime > stream.getFinalEndTime()!!.time + 30 * 60 * 1000) {
         showNoChatPanel()
      } else {
         val username: String? = LiveStreamVideoArea.getUsername(church!!.id)
         if (username.isNullOrBlank()) {
            showSetNamePanel()
         } else if (username != mChatUsername || binding.chatPanel.visibility != View.VISIBLE) {                       // skip reload if already loaded
            showChatLoadingSpinner()
            mChatUsername = username
            // One interface instance is reused so its pending load timeout survives page reloads
            // and lifecycle restarts.
            webViewInterface = webViewInterface ?: WebViewInterface()
            binding.chatPanel.addJavascriptInterface(webViewInterface!!, "app")
            // The page is expected to call back through the bridge; showChatPanel runs only after
            // it calls showChatUi.
            binding.chatPanel.loadUrl("file:///android_asset/video_chat.html")
         }
      }
   }

   private fun showChatLoadingSpinner() {
      binding.noUsernamePanel.visibility = View.GONE
      binding.chatPanel.visibility = View.VISIBLE
      binding.waitSpinnerProgressBar.root.visibility = View.VISIBLE
      binding.noChatPanel.visibility = View.GONE
   }

   private fun showChatPanel() {
      binding.noUsernamePanel.visibility = View.GONE
      binding.chatPanel.visibility = View.VISIBLE
      binding.waitSpinnerProgressBar.root.visibility = View.GONE
      binding.noChatPanel.visibility = View.GONE
   }

   private fun showNoChatPanel() {
      binding.noUsernamePanel.visibility = View.GONE
      binding.chatPanel.visibility = View.GONE
      binding.waitSpinnerProgressBar.root.visibility = View.GONE
      binding.noChatPanel.visibility = View.VISIBLE
   }

   private fun showSetNamePanel() {
      // Pre-fills the suggested name and records it as mChatUsername. Because the chat panel is
      // then hidden, submitting that same name still passes loadChat's reload check.
      mChatUsername = LiveStreamVideoArea.getSuggestedUsername(church!!.id)
      binding.noUsernamePanel.visibility = View.VISIBLE
      binding.username.setText(mChatUsername)
      binding.chatPanel.visibility = View.GONE
      binding.chatPanel.removeJavascriptInterface("app")
      binding.chatPanel.loadUrl("about:blank")                // load blank page to make sure we're not still talking to talkjs or anything
      binding.waitSpinnerProgressBar.root.visibility = View.GONE
      binding.noChatPanel.visibility = View.GONE
   }

   /**
    * Any earlier timer is stopped first, so at most one countdown timer is scheduled at a time.
    */
   private fun showVideoCountDown() {
      stopTimer()
      if (liveStream != null) {
         val startTime: Long = liveStream!!.getFinalStartTime()!!.time
         val endTime: Long = liveStream!!.getFinalEndTime()!!.time
         val currentTime: Long = System.currentTimeMillis()
         val timeToStart = startTime - currentTime
         // Example: with the start 5 minutes away, timeToStart is 300000, so a one-shot timer
         // fires at start minus 30 s. It re-enters this method, now within 30000 ms, and takes the
         // else branch.
         if (timeToStart > 30000) {                                                      // if not yet at 30 sec before start, set a timer to check again
            refreshLiveStreamFromCountDown = true
            mVideoCountTimeout = Timer()
            mVideoCountTimeout!!.schedule(object : TimerTask() {
               override fun run() {
                  (owner!! as ChurchActivity).runOnUiThread {
                     showVideoCountDown()
                  }
               }
            }, Date(startTime - 30000))
         } else {                                                                        // within 30 sec so start countdown
            // Loads the chat now and clears the end-of-event flags before the 1-second repeating
            // timer begins.
            loadChat()
            resetedVideoAfterEnd = false
            closedChatAfterEnd = false
            mVideoCountTimeout = Timer()
            mVideoCountTimeout!!.schedule(object : TimerTask() {
               override fun run() {
                  (owner!! as ChurchActivity).runOnUiThread {
                     val currentTime: Long = System.currentTimeMillis()
                     // Reloads the stream once from the view model on the first tick, but only
                     // after the one-shot wait path set the flag.
                     if (startTime - currentTime <= 30000 && refreshLiveStreamFromCountDown) {
                        refreshLiveStreamFromCountDown = false
                        try {
                           liveStreamViewModel!!.reloadLiveStream()
                        } catch (e: Exception) {
                           e.printStackTrace()
                        }
                     }
                     if (currentTime >= endTime) {
                        if (!resetedVideoAfterEnd) {
                           resetedVideoAfterEnd = true
                        }
                        // At end plus 30 minutes the timer stops itself, and loadChat falls
                        // outside the window and shows the no-chat panel.
                        if (currentTime >= endTime + 30 * 60 * 1000 && !closedChatAfterEnd) {      // move to no chat panel half an hour after the event ends
                           closedChatAfterEnd = true
                           stopTimer()
                           loadChat()
                        }
                     }
                  }
               }
            }, 1000, 1000)
         }
      }
   }

   /**
    * Cancels and purges the current timer, then nulls it so a fresh Timer can be made. Calling it
    * with no timer only clears the field.
    */
   private fun stopTimer() {
      if (mVideoCountTimeout != null) {
         mVideoCountTimeout!!.cancel()
         mVideoCountTimeout!!.purge()
      }
      mVideoCountTimeout = null
   }

   /**
    * Theming and the view model are set up only for a non-null church. Observing the stream from
    * here drives the rest of the fragment.
    */
   override fun updateChurch(newChurch: Church?) {
      super.updateChurch(newChurch)
      if (newChurch == null) return
      themeHelper.setChurchButtonTheme(binding.setUsernameButton)
      themeHelper.setChurchThemeColor(binding.usernameIcon)
      themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar.root)
      viewModelProvider = ViewModelProvider(owner!!, UserGroupViewModelFactory(application!!,
         newChurch, requireArguments().getString("com.vallenor.XTRA_AREA_ID")!!))
      // The view model is keyed by areaId, so each area gets its own instance within the owner's
      // store.
      liveStreamViewModel = viewModelProvider!![areaId!!, LiveStreamViewModel::class.java]
      liveStreamViewModel!!.liveStream.observe(this, onLiveStreamChange)
   }

   /**
    * Uses the live stream's title when one is loaded, otherwise the parent's title.
    */
   override fun getTitle(): String? {
      val title = if (liveStream != null) liveStream!!.getTitle() else null
      return if (title != null) title else super.getTitle()
   }

   /**
    * Saves the entered name, then hands it to userProfileResult, which saves it again and reloads
    * the chat.
    */
   override fun onClick(view: View) {
      if (view.id == R.id.setUsernameButton) {
         val username: String = binding.username.text.toString()
         LiveStreamVideoArea.setUsername(church!!.id, username)
         userProfileResult.dialogClosed(username)
      }
   }

   override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
      inflater.inflate(R.menu.menu_video_chat_player, menu)
   }

   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
      _binding = ChatJSBinding.inflate(inflater, container, false)
      binding.setUsernameButton.setOnClickListener(this)
      binding.username.setImeActionLabel("Start Chat", KeyEvent.KEYCODE_ENTER)
      // The keyboard action hides the soft keyboard, submits the typed name through
      // userProfileResult, and returns true to consume the event.
      binding.username.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
         DeviceUtil.hideSoftKeyboard(binding.username, owner)
         userProfileResult.dialogClosed(binding.username.text.toString())
         true
      }
      observeChurch()
      return binding.root
   }

   override fun onOptionsItemSelected(item: MenuItem): Boolean {
      val id = item.itemId
      return if (id == R.id.menu_user_profile) {
         UserNameDialog.showDialog(owner!!, church!!.id, userProfileResult)
         true
      } else {
         super.onOptionsItemSelected(item)
      }
   }

   override fun onPrepareOptionsMenu(menu: Menu) {
      val menuItem = menu.findItem(R.id.menu_user_profile)
      // Applies USER_PROFILE_ICON, themed for the current church, to the profile menu item.
      USER_PROFILE_ICON.setAsMenuIcon(church, menuItem)
      super.onPrepareOptionsMenu(menu)
   }

   /**
    * Clearing liveStream makes the next loadChat read the view model's current value. The return
    * from cancelLoadTimeout tells onStart whether a load was interrupted.
    */
   override fun onStop() {
      stopTimer()
      restartLoadTimeout = webViewInterface?.cancelLoadTimeout() == true
      liveStream = null
      super.onStop()
   }

   /**
    * Restarts the 10-second timeout only if a page load was still waiting when the fragment
    * stopped.
    */
   override fun onStart() {
      super.onStart()
      if (restartLoadTimeout) {
         restartLoadTimeout = false
         webViewInterface?.startLoading()
      }
   }

   private inner class WebViewInterface {
      private var loadTimeout: Timer? = null

      /**
       * Returns true when a timeout was pending, which onStop uses to decide on rearming.
       */
      fun cancelLoadTimeout(): Boolean {
         val pending = loadTimeout != null
         loadTimeout?.cancel()
         loadTimeout = null
         return pending
      }
      @JavascriptInterface
      fun getAppId(): String {
         return TALKJS_API_ID
      }

      @JavascriptInterface
      fun getConversationId(): String {
         // Reads the chat id from the stream held when the page calls in.
         return liveStream!!.getTalkJsChatId()!!
      }

      @JavascriptInterface
      fun getUserId(): String {
         return application!!.getDeviceIdHash()
      }

      @JavascriptInterface
      fun getUserName(): String {
         return LiveStreamVideoArea.getUsername(church!!.id!!)
      }

      @JavascriptInterface
      fun getUserPhotoUrl(): String? {
         // A photo URL is supplied only when the hub user is identified; otherwise the page gets
         // null.
         val photoUrl = if (application!!.getTHubUtils().isIdentified) application!!.getTHubUtils().user!!.avatarImageUrl else null
         return photoUrl
      }

      @JavascriptInterface
      fun showChatUi() {
         cancelLoadTimeout()
         restartLoadTimeout = false
         (owner!! as ChurchActivity).runOnUiThread { showChatPanel() }
      }

      @JavascriptInterface
      fun startLoading() {
         cancelLoadTimeout()
         loadTimeout = Timer()
         loadTimeout!!.schedule(object : TimerTask() {
            override fun run() {           // 10 sec has passed with no response, show error option
               cancelLoadTimeout()
               showLoadError()
            }
         }, 10000)
      }

      /**
       * Retry clears mChatUsername so loadChat's skip check fails and the page reloads; the other
       * button navigates back.
       */
      private fun showLoadError() {
         (owner!! as ChurchActivity).runOnUiThread { (owner!! as ChurchActivity).showDialog(
            MaterialAlertDialogBuilder(owner!!)
               .setTitle(R.string.activity_videochat_load_error_dialog_title)
               .setMessage(R.string.activity_videochat_load_error_dialog_message)
               .setPositiveButton(R.string.activity_videochat_load_error_retry) { dialogInterface: DialogInterface?, i: Int -> mChatUsername = null; loadChat() }
               .setNegativeButton(R.string.activity_videochat_load_error_back) { dialogInterface: DialogInterface?, i: Int -> onBackPressed() }
         ) }
      }
   }

   /**
    * Shared by the profile dialog, the set-name button and the keyboard action. It stores the name
    * per church and re-runs loadChat.
    */
   private val userProfileResult: UserNameDialog.UserProfileResult = object : UserNameDialog.UserProfileResult {
      override fun dialogClosed(username: String?) {
         LiveStreamVideoArea.setUsername(church!!.id, username)
         loadChat()
      }
   }

   companion object {
      private val TAG = TalkJSChatFragment::class.java.simpleName
      private const val DEBUG = false
      private const val TALKJS_API_ID = "YOUR_TALKJS_APP_ID"
      val    USER_PROFILE_ICON = Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf007)
      private const val WEBVIEW_BLANK_PAGE = "about:blank"
      /**
       * The arguments must carry the area id string read in updateChurch. Enabling the options
       * menu lets the profile item appear.
       */
      fun newInstance(args: Bundle): TalkJSChatFragment {
         val fragment = TalkJSChatFragment()
         fragment.arguments = args
         fragment.setHasOptionsMenu(true)     // to allow options menu to be used
         return fragment
      }
   }
}
