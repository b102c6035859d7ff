/*
 * Base fragment for screens that edit the signed-in user's profile. A subclass inflates its own
 * layout through the five-argument onCreateView, which binds the wait spinner, avatar, name,
 * campus label and cancel and save buttons, then subscribes to the user view model. The view model
 * and user helper come from the application in onAttach, so they exist before the view is built.
 * Network status toggles the spinner, view-model errors show a snackbar, and church updates fill
 * the campus label; cancel returns through the activity, while save runs commit.
 */
package com.vallenor.library.features.thub

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.transition.TransitionInflater

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.CustomTarget
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.UserDetailsArea
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.viewmodel.UserViewModel
import com.google.android.material.snackbar.Snackbar

abstract class AbstractEditUserInfoFragment: AbstractFragment<UserDetailsArea, ChurchActivity>(), View.OnClickListener {

  private var profileImageView: ImageView? = null
  private var viewModel: UserViewModel? = null
  private var tHubUtils: THubUtils? = null
  private var cpd: CircularProgressDrawable? = null
  private var userNameView: TextView? = null
  private var campusTextView: TextView? = null
  private var cancelButton: Button? = null
  private var saveButton: Button? = null

  private var waitSpinner: View? = null
  /**
   * Zero until onCreateView stores the layout's cancel button id; onClick matches clicks against
   * it.
   */
  private var cancelId: Int = 0

  private fun showInfoPanel() {
    DeviceUtil.hideSoftKeyboard(owner)
    (owner as ChurchActivity).userBottomSheetOnBackPressed()
  }

  override fun updateChurch(newChurch: Church?) {
    super.updateChurch(newChurch)

    newChurch?.run {
      // Relies on onCreateView having bound campusTextView; observeChurch is only started from
      // onViewCreated.
      campusTextView!!.text = name
    }
  }

  /**
   * Base behaviour only hides the keyboard and clears the activity's focus; subclass overrides add
   * the actual save.
   */
  protected open fun commit() {
    DeviceUtil.hideSoftKeyboard(owner)
    (owner as ChurchActivity).currentFocus?.clearFocus()
  }

  protected fun showParseError(reason: String?, message: String?) {
    // Positional arguments: reason "Timeout" and message "Retry" give "Error: Timeout" with
    // "Retry" on the next line; a null argument prints as null.
    val text = String.format("Error: %1\$s\n%2\$s", reason, message)
    // Stays until the user taps OK; the empty action lambda still dismisses the snackbar.
    Snackbar.make(requireView(), text, Snackbar.LENGTH_INDEFINITE)
      .setAction(R.string.ok) { }.show()
  }

  private val onNetworkStateChange = Observer<NetworkState.Status> {
    // Only RUNNING shows the spinner; every other status hides it.
    if (it == NetworkState.Status.RUNNING) {
      showWaitSpinner()
    } else {
      hideWaitSpinner()
    }
  }

  private val onParseErrorChange = Observer<ErrorResult?> {
    // A null error is ignored, so clearing the error in the view model shows nothing.
    it?.run {
      showParseError(it.cause, it.message)
    }
  }

  protected fun getCancelButton() = cancelButton
  protected fun getProfileImageView() = profileImageView
  protected fun getTHubUtils() = tHubUtils
  protected fun getViewModel() = viewModel

  protected fun showWaitSpinner() {
    waitSpinner!!.visibility = View.VISIBLE
    cpd!!.start()
  }

  protected fun hideWaitSpinner() {
    cpd!!.stop()
    waitSpinner!!.visibility = View.GONE
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)

    // Both fields are set here before onCreateView, which dereferences them with !!.
    viewModel = application!!.userViewModel
    tHubUtils = application!!.tHubUtils
  }

  override fun onClick(v: View) {
    // When branches are checked in order, so if cancelId equalled R.id.ok the cancel branch would
    // win.
    when (v.id) {
      cancelId -> showInfoPanel()
      R.id.ok -> commit()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    TransitionInflater.from(requireContext())
      .inflateTransition(R.transition.edit_user_profile).apply {
        // One transition serves both entering and returning shared elements.
        sharedElementEnterTransition = this
        sharedElementReturnTransition = this
      }
  }

  // Inflates the given layout and wires the shared profile views; cancelId is the id of the layout's cancel button.
  fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?, layoutId: Int, cancelId: Int): View {
    // attachToRoot is false because the fragment framework adds the returned view to the container
    // itself.
    val rootView = inflater.inflate(layoutId, container, false)

    waitSpinner = rootView.findViewById(R.id.waitSpinner)
    val waitSpinnerImage = waitSpinner!!.findViewById<ImageView>(R.id.waitSpinnerImage)!!
    cpd = CircularProgressDrawable(requireContext()).apply {
      setColorSchemeColors(resources.getColor(R.color.tithelyTHubPrimary), resources.getColor(R.color.tithelyTHubSecondary))
      // A 4 dp stroke, converted to pixels for this device.
      strokeWidth = ThemeHelper.dipToPixels(4.0f)
    }
    waitSpinnerImage.background = cpd
    // Hidden until the network observer reports RUNNING.
    waitSpinner!!.visibility = View.GONE

    profileImageView = rootView.findViewById(R.id.profile_image)

    userNameView = rootView.findViewById(R.id.user_name)
    campusTextView = rootView.findViewById(R.id.church_name)

    this.cancelId = cancelId
    cancelButton = rootView.findViewById(this.cancelId)
    saveButton = rootView.findViewById(R.id.ok)

    cancelButton!!.setOnClickListener(this)
    saveButton!!.setOnClickListener(this)

    // Bound to viewLifecycleOwner, so observers end with the view and are registered again each
    // time it is recreated.
    viewModel!!.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
    viewModel!!.error.observe(viewLifecycleOwner, onParseErrorChange)

    tHubUtils!!.user!!.run {
      // A blank avatar URL skips loading and leaves the layout's own image in place.
      if (StringUtils.isNotBlank(avatarImageUrl)) {
        // Both caches are skipped, so each view creation fetches the avatar again; the result is
        // cropped to a circle and cross-faded over the placeholder.
        Glide.with(this@AbstractEditUserInfoFragment)
          .load(avatarImageUrl)
          .circleCrop()
          .skipMemoryCache(true)
          .diskCacheStrategy(DiskCacheStrategy.NONE)
          .placeholder(R.drawable.ic_person_24)
          .transition(DrawableTransitionOptions.withCrossFade())
          .into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(
              resource: Drawable,
              transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
              // Clears any tint on the view so the photo is drawn in its own colours.
              getProfileImageView()!!.imageTintList = null
              getProfileImageView()!!.setImageDrawable(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
              getProfileImageView()!!.setImageResource(R.drawable.ic_person_24)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
          })
      }
      // The name is shown whether or not an avatar loads.
      userNameView!!.text = fullName
    }
    return rootView
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Starts church observation only after the view exists, so updateChurch can write the campus
    // label.
    observeChurch()
  }

  companion object {
    private val TAG: String = AbstractEditUserInfoFragment::class.java.simpleName
    private const val DEBUG = false
  }
}
