/*
 * A ConstraintLayout built from its view binding that serves as the content of
 * SimpleCustomSnackbar. The logo, title, message and action properties expose the bound child
 * views so the bar can fill them. The bar calls animateContentIn and animateContentOut, which fade
 * the inner constraint layout rather than this view.
 */
package com.vallenor.library.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.ContentViewCallback
import com.vallenor.library.databinding.ViewSnackbarSimpleBinding

/**
 * Content of [SimpleCustomSnackbar]: a logo on the left, a bold title, the message and an optional
 * action. It fades its content in and out with the bar.
 */
class SimpleCustomSnackbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ContentViewCallback {

    /**
     * Inflating with this view as the parent attaches the layout's children directly to this
     * ConstraintLayout.
     */
    private val binding: ViewSnackbarSimpleBinding =
        ViewSnackbarSimpleBinding.inflate(LayoutInflater.from(context), this)

    val logo: ImageView
        get() = binding.imActionLeft
    val title: TextView
        get() = binding.tvTitle
    val message: TextView
        get() = binding.tvMessage
    val action: TextView
        get() = binding.tvAction

    init {
        clipToPadding = false
    }

    override fun animateContentIn(delay: Int, duration: Int) {
        // The start alpha is set explicitly so each fade runs its full range, even if an earlier
        // animation was cut short. animateContentOut does the same from fully opaque.
        binding.snackConstraint.alpha = 0f
        binding.snackConstraint.animate().alpha(1f).setDuration(duration.toLong()).setStartDelay(delay.toLong()).start()
    }

    override fun animateContentOut(delay: Int, duration: Int) {
        binding.snackConstraint.alpha = 1f
        binding.snackConstraint.animate().alpha(0f).setDuration(duration.toLong()).setStartDelay(delay.toLong()).start()
    }
}
