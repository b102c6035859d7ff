/*
 * Keeps a small audio player bar in sync with playback across every activity that shows one.
 * Registered as an activity lifecycle callback, it finds the bar in each newly resumed
 * ChurchActivity, wires its views and buttons, and then asks MediaPlayerHelper to connect to the
 * service. The helper calls back into updateMetadata and updatePlaybackState. These cache the
 * latest title, subtitle, art URI and extras and redraw the bar of whichever activity is current.
 * Clicks are routed back to the helper for play, pause and stop, or open
 * PodCastAudioPlayerActivity with the cached extras.
 */
package com.vallenor.library

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.util.ShowHideUtil
import com.vallenor.library.util.ThemeHelper

class AudioPlayerActivityCallback(private val libApplication: LibApplication): Application.ActivityLifecycleCallbacks, View.OnClickListener,
    MediaPlayerHelper.MediaPlayerListener {

    /**
     * The activity whose bar the view fields below point into; it is replaced whenever a different
     * ChurchActivity resumes.
     */
    private var currentActivity: ChurchActivity? = null
    /**
     * Null when the current activity's layout has no mediaplayer_bar; both update methods then
     * skip all drawing.
     */
    private var mediaplayerBar: View? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var imageView: ImageView? = null
    private var playPauseButton: ImageButton? = null
    /**
     * Cached from the last non-null metadata, so a newly wired bar can show them without waiting
     * for new metadata.
     */
    private var title: String? = null
    private var subtitle: String? = null
    private var imageUrl: String? = null
    private var mediaExtras: Bundle? = null

    /**
     * Guards so each play/pause animation runs only once per state change instead of on every
     * playback update.
     */
    private var playIconSet: Boolean = false
    private var pauseIconSet: Boolean = false

    private val mediaPlayerHelper: MediaPlayerHelper = MediaPlayerHelper(libApplication, this)
    private val showHideUtil: ShowHideUtil = ShowHideUtil()

    /**
     * Created once on first use and shared by the bars of all activities; the !! assumes the
     * drawable resource always loads.
     */
    private val playToPause : AnimatedVectorDrawableCompat by lazy {
        AnimatedVectorDrawableCompat.create(libApplication, R.drawable.avd_play_to_pause_24dp)!!
    }
    private val pauseToPlay : AnimatedVectorDrawableCompat by lazy {
        AnimatedVectorDrawableCompat.create(libApplication, R.drawable.avd_pause_to_play_24dp)!!
    }

    companion object {
        private val TAG = AudioPlayerActivityCallback::class.java.simpleName
        private const val DEBUG = false
    }

    override fun onActivityPaused(activity: Activity) {}

    /**
     * Update the audio bar if a activity is currently showing it or
     * search for it in newly opened activities
     */
    override fun onActivityResumed(activity: Activity) {
        // Returning to the same activity with its bar still held skips rewiring and reconnecting;
        // a recreated activity without a bar is looked up again.
        if (activity is ChurchActivity && (activity != currentActivity || mediaplayerBar == null)) {
            /*
             * This is a new activity or, if mediaplayerBar is null, the existing activity has been recreated
             * but does not currently contain a mediaplayerBar
             */
            val mediaplayerBar = activity.findViewById<View>(R.id.mediaplayer_bar)
            this.mediaplayerBar = mediaplayerBar
            currentActivity = activity
            // findViewById returns null when this layout has no bar; mediaplayerBar is already
            // stored as null, so the update methods ignore the stale view fields.
            if (mediaplayerBar != null) { // and check again
                mediaPlayerHelper.setCurrentActivity(activity)
                val church = (activity as LibAbstractActivity<*>).church
                val navBarColor = church.navBarColor
                // The bar starts hidden and is revealed by showHideUtil.show() in updateMetadata
                // once media is loaded.
                mediaplayerBar.visibility = View.GONE
                val mediaPlayerContainer = mediaplayerBar.findViewById<View>(R.id.mediaplayer_container)!!
                showHideUtil.setView(mediaplayerBar, mediaPlayerContainer)
                imageView = mediaPlayerContainer.findViewById(R.id.image)
                titleView = mediaPlayerContainer.findViewById(R.id.title)
                subtitleView = mediaPlayerContainer.findViewById(R.id.subtitle)
                playPauseButton = mediaPlayerContainer.findViewById(R.id.play_button)
                val stopButton: ImageButton = mediaPlayerContainer.findViewById<ImageButton>(R.id.stop_button)!!
                playPauseButton!!.setOnClickListener(this)
                stopButton.setOnClickListener(this)
                mediaplayerBar.setOnClickListener(this)
                mediaplayerBar.setBackgroundColor(navBarColor)
                currentActivity!!.themeHelper.setComplementaryTextColor(navBarColor, titleView, subtitleView)
                currentActivity!!.themeHelper.setComplementaryNavBarButtonTheme(stopButton, playPauseButton)
                // Cleared so the first playback update after wiring sets an icon on this new
                // button.
                playIconSet = false
                pauseIconSet = false
                // Called last, after all views are assigned, so the callbacks it triggers find
                // them in place.
                mediaPlayerHelper.connectToService()
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onConnect() {}

    override fun onClick(v: View) {
        when (v.id) {
            R.id.play_button -> {
                // When play() returns false the same button calls pause(), so one button toggles
                // between the two.
                if (!mediaPlayerHelper.play()) {
                    mediaPlayerHelper.pause()
                }
            }
            R.id.stop_button -> mediaPlayerHelper.stop()
            R.id.mediaplayer_bar -> {
                // Depends on updatePlaybackState having already cached non-null extras; otherwise
                // mediaExtras!! throws.
                val intent: Intent = Intent(currentActivity!!, PodCastAudioPlayerActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtras(mediaExtras!!)
                currentActivity!!.startActivity(intent, mediaExtras!!)
            }
        }
    }

    /**
     * Null metadata keeps the previously cached strings but still redraws the bar with them.
     */
    override fun updateMetadata(metadata: MediaMetadataCompat?) {
        if (metadata != null) {
            title = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
            subtitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)
            imageUrl = metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)
        }
        if (mediaplayerBar != null) {
            // Drawing is skipped when no media is loaded or when the activity is destroyed or
            // finishing, which also keeps Glide from loading into a dead activity.
            if (mediaPlayerHelper.isMediaLoaded() && currentActivity?.isDestroyed == false && currentActivity?.isFinishing == false) {
                // show() runs only when the bar is hidden, so its reveal is not replayed on every
                // metadata change.
                if (mediaplayerBar!!.visibility != View.VISIBLE) {
                    showHideUtil.show()
                }
                titleView!!.text = title
                subtitleView!!.text = subtitle
                if (imageUrl != null) {
                    imageView!!.visibility = View.VISIBLE
                    Glide.with(currentActivity!!)
                        .load(imageUrl)
                        .placeholder(R.drawable.image_small_rounder_placeholder)
                        .transform(ThemeHelper.getCenterCropTransformation(), ThemeHelper.getSmallRoundedCornersTransformation())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView!!)
                } else {
                    // Without an art URI the image view is removed from the bar instead of keeping
                    // an old picture.
                    imageView!!.visibility = View.GONE
                }
            }
        }
    }

    override fun updatePlaybackState(stateCompat: PlaybackStateCompat?) {
        if (stateCompat != null) {
            // Extras are cached for the intent opened when the bar is clicked.
            mediaExtras = stateCompat.extras
        }
        if (mediaplayerBar != null) { // the current activity may not contain a media player bar
            // hideToLeft() runs on every update while nothing is loaded.
            if (!mediaPlayerHelper.isMediaLoaded()) { // hide the bar
                showHideUtil.hideToLeft()
            } else { // make the bar visible if it is hidden
                // Unlike updateMetadata, this sets the bar visible immediately, with no reveal
                // animation.
                mediaplayerBar!!.visibility = View.VISIBLE
                // For example, repeated paused updates: the first sets playIconSet and animates to
                // the play icon, and later ones skip. A playing update then clears playIconSet and
                // animates back once.
                if (mediaPlayerHelper.isPaused() && !playIconSet) { //set the pause state
                    playIconSet = true
                    pauseIconSet = false
                    playPauseButton!!.setImageDrawable(pauseToPlay)
                    pauseToPlay.start()
                    playPauseButton!!.contentDescription = currentActivity!!.getString(R.string.podcast_play)
                    currentActivity!!.themeHelper.setComplementaryNavBarButtonTheme(playPauseButton)
                } else if (mediaPlayerHelper.isPlaying() && !pauseIconSet) { //set the play state
                    playIconSet = false
                    pauseIconSet = true
                    playPauseButton!!.setImageDrawable(playToPause)
                    playToPause.start()
                    playPauseButton!!.contentDescription = currentActivity!!.getString(R.string.podcast_pause)
                    currentActivity!!.themeHelper.setComplementaryNavBarButtonTheme(playPauseButton)
                }
            }
        }
    }
}
