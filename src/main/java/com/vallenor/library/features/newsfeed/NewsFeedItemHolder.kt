/*
 * Binds one news-feed entry into a list row: area icon, title, date, optional HTML content, an
 * optional banner image and one type-specific action button. bindViewEntry runs the fixed parts,
 * then sizes and loads the banner from the adapter's cached image size, then resets the action
 * state and lets one bind* helper set the action icon, listener and color. unbindViewEntry cancels
 * any pending banner load and restores the banner's default size so a recycled holder starts
 * clean. The first banner measured by any holder is kept in companion fields shared by every
 * holder.
 */
package com.vallenor.library.features.newsfeed

import android.graphics.Bitmap
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.ListitemNewsfeedBinding
import com.vallenor.library.features.common.AreaItemHolder
import com.vallenor.library.features.prayerwall.PrayerWallUtils
import com.vallenor.library.model.Church
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.model.Event
import com.vallenor.library.model.Icon
import com.vallenor.library.model.PhotoAlbum
import com.vallenor.library.model.PrayRequest
import com.vallenor.library.model.RecentEntry
import com.vallenor.library.model.Video
import com.vallenor.library.util.BannerCallbacks
import com.vallenor.library.util.BannerHelper
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ImageUtils
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.ThemeHelper
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * Row holder for the news feed; the entry, binding, fragment and adapter come from AreaItemHolder
 * and change each time the row is rebound.
 */
internal class NewsFeedItemHolder(binding: ListitemNewsfeedBinding?, fragment: NewsFeedFragment?, adapter: NewsFeedAdapter?) : AreaItemHolder<RecentEntry, ListitemNewsfeedBinding, NewsFeedAdapter, NewsFeedFragment>(binding, fragment, adapter) {
    private val mApplication: LibApplication
    /**
     * HTML entity text for the action button; it stays null when the entry type has no action,
     * which hides the button.
     */
    private var actionIcon: String? = null
    /**
     * Text color for the action button; setActionButtonListener sets it to the church theme color,
     * or light gray when the button is disabled.
     */
    private var actionIconColor = 0
    private fun bindEvent(church: Church) {
        actionIcon = "&#xf271;"
        setActionButtonListener(church, View.OnClickListener { v: View? -> actionHandler.addEventToCalendar(entry as Event?) })
    }

    private fun bindPhotoAlbum(church: Church) {
        actionIcon = "&#xf083;"
        try {
            setActionButtonListener(church, View.OnClickListener { v: View? -> actionHandler.handleClick(entry) })
        } catch (e: Exception) {
            Log.w(TAG, e)
        }
    }

    private fun bindPrayerWallPost(church: Church) {
        actionIcon = "&#xf08a;"
        val prayRequest = entry as PrayRequest
        // Entries already committed get a null listener, which disables and grays the button.
        setActionButtonListener(church,
                if (prayRequest.isAlreadyCommited) null else mApplication.prayerWallUtils.getCommitToPrayClickListener(actionHandler, fragment, entry as PrayRequest?, object : PrayerWallUtils.CommitToPrayResult {
                    // Captures the entry bound when the listener was made, so a late result can
                    // tell whether the holder was recycled to another entry.
                    val entry: RecentEntry? = this@NewsFeedItemHolder.entry
                    override fun error() {}
                    override fun sucess(count: Int) {
                        // Only updates the row if it still shows the same entry; otherwise the
                        // result would disable another entry's button.
                        if (entry === this@NewsFeedItemHolder.entry) {
                            setActionButtonListener(church, null)
                            itemsAdapter!!.notifyItemChanged(bindingAdapterPosition)
                        }
                    }
                }))
    }

    private fun bindSharable(church: Church) {
        actionIcon = "&#xf045;"
        setActionButtonListener(church, View.OnClickListener { v: View? -> actionHandler.shareEntry(entry) })
    }

    /**
     * A null listener disables the button and grays it; a non-null one enables it in the church
     * theme color. The color is only applied to the button at the end of bindViewEntry.
     */
    private fun setActionButtonListener(church: Church, listener: View.OnClickListener?) {
        binding!!.action.setOnClickListener(listener)
        binding.action.setEnabled(listener != null)
        actionIconColor = if (listener != null) church.themeColor else fragment!!.resources.getColor(R.color.lightGray)
    }

    override fun bindViewEntry() {
        val church = entry!!.church
        // Returns without binding when the entry's area id does not resolve in its church.
        val area = (if (entry != null) church.getAreaById<AbstractArea>(entry!!.areaId) else null)
                ?: return
        val position = bindingAdapterPosition
        val layoutParams = binding!!.verticalLine.layoutParams as CoordinatorLayout.LayoutParams
        // Only the first row gets a 30 dp top margin on the vertical line; every other row resets
        // it to 0, because holders are reused.
        if (position == 0) layoutParams.topMargin = ThemeHelper.dipToPixels(30f).toInt() else layoutParams.topMargin = 0
        binding.verticalLine.setLayoutParams(layoutParams)
        binding.icon.setBackground(ImageUtils.drawCircle(binding.root.context, ThemeHelper.dipToPixels(50f).toInt(), ThemeHelper.dipToPixels(50f).toInt(), church.themeColor))
        val icon = area.icon!!.getDrawable(Icon.SIZE.ACTIVITY_ICON, ContextCompat.getColor(binding.root.context, R.color.lightGray))
        binding.icon.setColorFilter(church.themeComplementaryColorFilter)
        binding.icon.setImageDrawable(icon)
        binding.area.text = area.title
        binding.date.text = if (entry is Event) (entry as Event).displayDate else if (entry!!.date != null) DateUtils.formatMediumDateTime(binding.root.context, entry!!.date) else ""
        binding.title.text = entry!!.title
        if (StringUtils.isNotBlank(entry!!.contentOrSummary)) {
            binding.content.visibility = View.VISIBLE
            binding.content.text = entry!!.contentOrSummaryHTML
        } else {
            binding.content.visibility = View.GONE
        }
        if (entry!!.hasImageURL()) {
            val adapter = itemsAdapter!! as NewsFeedAdapter
            // Cached size reads as follows: [0] == 0 means no usable image, so the banner is
            // hidden; > 0 means a known target size, loaded with Glide; -1 means not yet measured,
            // loaded through BannerHelper.
            val size = adapter.getCachedImageSize(entry!!.imageURL!!)
            if (size[0] != 0) {
                // The banner tag holds the URL already bound, so rebinding the same entry skips
                // the reset and reload.
                if (entry!!.imageURL != binding.banner.tag) {
                    binding.bannerContainer.visibility = View.VISIBLE
                    val banner = binding.banner
                    banner.tag = entry!!.imageURL
                    banner.scaleType = ImageView.ScaleType.CENTER_CROP
                    val defaultImageResource = R.drawable.image_placeholder
                    banner.setImageResource(defaultImageResource)
                    val layoutParams1 = binding.banner.layoutParams
                    if (size[0] > 0) {
                        layoutParams1.width = size[0]
                        layoutParams1.height = size[1]
                        banner.layoutParams = layoutParams1
                    } else if (initialImageHeight != -1) {
                        layoutParams1.width = initialImageWidth
                        layoutParams1.height = initialImageHeight
                        banner.layoutParams = layoutParams1
                    }
                    if (size[0] > 0) {
                        Glide.with(fragment!!).load(entry!!.imageURL).centerCrop().placeholder(defaultImageResource).transform(ThemeHelper.getCenterCropTransformation(), verticalImageTransformation).transition(DrawableTransitionOptions.withCrossFade()).into(binding.banner)
                    } else if (size[0] == -1) {
                        (itemsAdapter as NewsFeedAdapter).bannerHelper.setBanner(fragment!!, binding.cardView, entry!!.imageURL, object : BannerHelper.BannerListener {
                            override fun onError(bannerView: ImageView, url: String) {
                                (itemsAdapter as NewsFeedAdapter).setCachedImageSize(url, 0, 0)
                            }

                            override fun onFinish(bitmap: Bitmap?) {
                                BannerCallbacks.onFinish(this, bitmap)
                            }

                            override fun onImageReceivedCheck(imageView: ImageView, bitmap: Bitmap, url: String): Boolean {
                                val imageSize = (itemsAdapter as NewsFeedAdapter).bannerHelper.getSourceImageSize(url)
                                // Accepts the image only if its source width is at least one
                                // eighth of the screen width; for example, a 1080 px screen needs
                                // a source at least 135 px wide.
                                return imageSize != null && imageSize.width >= (fragment as NewsFeedFragment).screenWidth / 8
                            }

                            override fun onImageReceived(imageView: ImageView, bitmap: Bitmap, targetWidth: Int, targetHeight: Int) {
                                (itemsAdapter as NewsFeedAdapter).setCachedImageSize(entry!!.imageURL!!, targetWidth, targetHeight)
                                // Recorded once per process from the first received banner and
                                // then shared by all holders as the fallback and reset size.
                                if (initialImageWidth == -1) {
                                    initialImageWidth = binding.banner.width
                                    initialImageHeight = binding.banner.height
                                }
                            }
                        })
                    }
                }
            } else {
                binding.bannerContainer.visibility = View.GONE
            }
        } else {
            binding.bannerContainer.visibility = View.GONE
        }
        // Clears the action state left by a previously bound entry before the type-specific helper
        // sets it again.
        binding.action.setOnClickListener(null)
        actionIcon = null
        actionIconColor = fragment!!.resources.getColor(R.color.lightGray)
        // Videos never get an action button; the play overlay is shown only when the video has an
        // image. The other branches are checked in order, so the first matching type wins.
        if (entry is Video) {
            if ((entry as Video).hasImageURL()) binding.playAction.visibility = View.VISIBLE else binding.playAction.visibility = View.GONE
        } else {
            binding.playAction.visibility = View.GONE
            if (entry is Event) {
                bindEvent(church)
            } else if (entry is RecentEntry.SharableItem) {
                bindSharable(church)
            } else if (entry is PrayRequest) {
                bindPrayerWallPost(church)
            } else if (entry is PhotoAlbum) {
                bindPhotoAlbum(church)
            }
        }
        // An entry type that no helper set keeps actionIcon null, and the button is hidden.
        if (actionIcon != null) {
            binding.action.visibility = View.VISIBLE
            binding.action.text = Html.fromHtml(actionIcon)
            binding.action.setTextColor(actionIconColor)
        } else binding.action.visibility = View.GONE
    }

    /**
     * Clicking the row itself passes the whole entry to the action handler as a ClickTarget.
     */
    override fun onClick(v: View) {
        if (entry != null) actionHandler.handleClick(entry as ClickTarget)
    }

    override fun unbindViewEntry() {
        (itemsAdapter!! as NewsFeedAdapter).bannerHelper.cancelBanner(binding!!.banner)
        binding.banner.tag = null
        // Restores the visible state and the shared initial size, so the next bind starts from the
        // same layout no matter what this entry did.
        binding.bannerContainer.visibility = View.VISIBLE
        binding.banner.layoutParams.width = initialImageWidth
        binding.banner.layoutParams.height = initialImageHeight
        super.unbindViewEntry()
    }

    /**
     * Glide transformation that rescales tall-enough images to a fixed width of 851 px and keeps
     * the aspect ratio. For example, a 1000 x 500 source becomes 851 x 425.
     */
    private class VerticalImageTransformation : BitmapTransformation() {
        protected override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            var targetHeight = toTransform.height
            // Sources shorter than 106 px are returned unchanged, and a warning is logged.
            if (targetHeight >= 106) {
                val w = 851
                targetHeight = (w * (targetHeight.toDouble() / toTransform.width)).toInt()
                return if (targetHeight > 0) Bitmap.createScaledBitmap(toTransform, w, targetHeight, false) else {
                    Log.w(TAG, "ImageView has no size! targetWidth: " + w + ", targetHeight: " + targetHeight)
                    toTransform
                }
            } else Log.w(TAG, "Image too small! targetWidth: " + 851 + ", sourceWidth: " + targetHeight)
            return toTransform
        }

        /**
         * All instances are interchangeable, so equals, hashCode and the disk cache key depend
         * only on the class. Glide uses these to reuse cached results.
         */
        override fun equals(o: Any?): Boolean {
            return o is VerticalImageTransformation
        }

        override fun hashCode(): Int {
            return ID.hashCode()
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update(ID_BYTES)
        }

        companion object {
            private val ID = VerticalImageTransformation::class.java.canonicalName
            private val ID_BYTES: ByteArray = ID.toByteArray(Charset.forName("UTF-8"))
        }
    }

    companion object {
        private const val DEBUG = false
        private val TAG = NewsFeedItemHolder::class.java.simpleName
        private var initialImageWidth = -1
        private var initialImageHeight = -1
        /**
         * One shared instance is passed to every Glide request, together with the center-crop
         * transformation.
         */
        private val verticalImageTransformation = VerticalImageTransformation()
    }

    init {
        mApplication = LibApplication.getInstance()
    }
}
