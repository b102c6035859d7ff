/*
 * Shows one image in an ImageView built in code, with the scale type, URL and tap behaviour all
 * taken from the arguments Bundle that newInstance fills. onCreateView builds the view and
 * attaches the optional tap, then onViewCreated starts the Glide load into that same view, so the
 * view it returns must stay an ImageView.
 */
package com.vallenor.library.media

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.vallenor.library.R

/**
 * Shows one image from a URL, filling its panel with the given scale type. When asked to, a tap
 * opens the image full screen in an image viewer app.
 */
class ImageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val imageView = ImageView(requireContext())
        imageView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The scale type is passed as its enum ordinal and looked up again here; FIT_CENTER, for
        // example, is stored as 3 and restored as values()[3]. Without the argument the view uses
        // CENTER_CROP.
        imageView.scaleType = ImageView.ScaleType.values()[args.getInt(ARG_SCALE_TYPE, ImageView.ScaleType.CENTER_CROP.ordinal)]
        val url = args.getString(ARG_URL)
        // The tap listener is attached only when there is a URL to hand over and openOnClick was
        // set; otherwise the image has no tap action.
        if (url != null && args.getBoolean(ARG_OPEN_ON_CLICK)) {
            imageView.setOnClickListener {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "image/*"))
                } catch (e: ActivityNotFoundException) {
                    // No image viewer: the tap does nothing.
                }
            }
        }
        return imageView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Glide.with(this) ties the request to this fragment's lifecycle. The placeholder shows
        // until the image arrives, then cross-fades into it.
        Glide.with(this)
            .load(requireArguments().getString(ARG_URL))
            .placeholder(R.drawable.image_placeholder)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(view as ImageView)
    }

    companion object {
        private const val ARG_URL = "com.vallenor.library.media.ImageFragment.ARG_URL"
        private const val ARG_OPEN_ON_CLICK = "com.vallenor.library.media.ImageFragment.ARG_OPEN_ON_CLICK"
        private const val ARG_SCALE_TYPE = "com.vallenor.library.media.ImageFragment.ARG_SCALE_TYPE"

        /**
         * @param openOnClick whether a tap opens the image in an image viewer
         */
        @JvmStatic
        fun newInstance(url: String?, openOnClick: Boolean, scaleType: ImageView.ScaleType): ImageFragment {
            val fragment = ImageFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_URL, url)
                putBoolean(ARG_OPEN_ON_CLICK, openOnClick)
                putInt(ARG_SCALE_TYPE, scaleType.ordinal)
            }
            return fragment
        }
    }
}
