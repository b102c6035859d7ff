package com.vallenor.library.view

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.vallenor.library.databinding.SnackbarBinding

/**
 * A snackbar with a logo, a title and a message, and an optional action.
 */
class SimpleCustomSnackbar private constructor(
    parent: ViewGroup,
    private val content: SimpleCustomSnackbarView
) : BaseTransientBottomBar<SimpleCustomSnackbar>(parent, content, content) {

    init {
        // The custom view draws its own card; the bar's default background and padding go.
        getView().setBackgroundColor(Color.TRANSPARENT)
        getView().setPadding(0, 0, 0, 0)
    }

    /**
     * Shows the bar at the top of its parent instead of the bottom.
     */
    fun alignTop(): SimpleCustomSnackbar {
        val view = getView()
        when (val lp = view.layoutParams) {
            is CoordinatorLayout.LayoutParams -> {
                lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                view.layoutParams = lp
            }
            is FrameLayout.LayoutParams -> {
                lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                view.layoutParams = lp
            }
        }
        // Sliding in from the bottom edge makes no sense at the top.
        setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE)
        return this
    }

    companion object {

        /**
         * @param backgroundColor the card colour, or -1 for the layout's own
         * @param logoUrl image shown on the left
         * @param actionText text of the action, or null for none
         * @param listener run when the action is tapped; the bar is then dismissed
         */
        fun make(
            view: ViewGroup, title: CharSequence, message: CharSequence, duration: Int,
            @ColorInt backgroundColor: Int, logoUrl: String,
            actionText: CharSequence?, listener: View.OnClickListener?
        ): SimpleCustomSnackbar {
            val snackbar = create(view, title, message, duration, backgroundColor, actionText, listener)
            Glide.with(snackbar.content).load(logoUrl).into(snackbar.content.logo)
            return snackbar
        }

        /**
         * As the other make, with a drawable resource as the logo.
         */
        fun make(
            view: ViewGroup, title: CharSequence, message: CharSequence, duration: Int,
            @ColorInt backgroundColor: Int, @DrawableRes logo: Int,
            actionText: CharSequence?, listener: View.OnClickListener?
        ): SimpleCustomSnackbar {
            val snackbar = create(view, title, message, duration, backgroundColor, actionText, listener)
            snackbar.content.logo.setImageResource(logo)
            return snackbar
        }

        private fun create(
            view: ViewGroup, title: CharSequence, message: CharSequence, duration: Int,
            @ColorInt backgroundColor: Int, actionText: CharSequence?, listener: View.OnClickListener?
        ): SimpleCustomSnackbar {
            val parent = findSuitableParent(view)
            val content = SnackbarBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
            val snackbar = SimpleCustomSnackbar(parent, content)
            content.title.text = title
            content.message.text = message
            if (backgroundColor != -1) {
                content.setBackgroundColor(backgroundColor)
            }
            if (actionText != null) {
                content.action.visibility = View.VISIBLE
                content.action.text = actionText
                content.action.setOnClickListener { v ->
                    listener?.onClick(v)
                    snackbar.dismiss()
                }
            } else {
                content.action.visibility = View.GONE
            }
            snackbar.setDuration(duration)
            return snackbar
        }

        /**
         * Like Snackbar: the nearest CoordinatorLayout, else the window's content frame, else the
         * outermost FrameLayout found, else the given view.
         */
        private fun findSuitableParent(view: View): ViewGroup {
            var current: View? = view
            var fallback: ViewGroup? = null
            while (current != null) {
                if (current is CoordinatorLayout) return current
                if (current is FrameLayout) {
                    if (current.id == android.R.id.content) return current
                    fallback = current
                }
                current = current.parent as? View
            }
            return fallback ?: view as ViewGroup
        }
    }
}
