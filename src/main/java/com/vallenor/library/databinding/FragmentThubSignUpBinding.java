/*
 * Builds a set of typed, non-null references to the views of the fragment_thub_sign_up layout, so
 * callers can use fields instead of repeated ID lookups. Instances come from two entry points:
 * inflate builds the view tree from the layout resource and hands its root to bind, or bind is
 * called directly on a tree that has already been inflated. bind looks up every required ID
 * beneath the root in a fixed order and constructs the object only when all of them resolve. The
 * first ID that cannot be found aborts the whole bind with a NullPointerException naming that ID.
 * The fields are final, so a binding always points at the tree it was bound to.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implements ViewBinding, so generic code can get the root through getRoot without knowing the
 * concrete field set.
 */
public final class FragmentThubSignUpBinding implements ViewBinding {
  /**
   * The root of the bound tree, typed as FrameLayout because bind casts the view it receives to
   * that type before constructing; a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final RelativeLayout bottomGroup;

  @NonNull
  public final ConstraintLayout bottomGroup1;

  @NonNull
  public final ConstraintLayout bottomGroup2;

  @NonNull
  public final Guideline buttonsGuideline;

  /**
   * Input fields come as a TextInputLayout and a TextInputEditText, each resolved by its own ID,
   * so both must be present for bind to succeed.
   */
  @NonNull
  public final TextInputLayout confirmpin;

  @NonNull
  public final TextInputEditText confirmpinText;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final LinearLayout dividerGroup;

  @NonNull
  public final MaterialButton fbButton;

  @NonNull
  public final RelativeLayout fieldsGroup;

  @NonNull
  public final ConstraintLayout fieldsGroup1;

  @NonNull
  public final RelativeLayout fieldsGroup2;

  @NonNull
  public final RelativeLayout fieldsGroup3;

  @NonNull
  public final TextInputLayout firstname;

  @NonNull
  public final TextInputEditText firstnameText;

  @NonNull
  public final TextInputLayout lastname;

  @NonNull
  public final TextInputEditText lastnameText;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Guideline logoGuideline;

  @NonNull
  public final TextView message;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final TextInputLayout password;

  @NonNull
  public final TextInputEditText passwordText;

  @NonNull
  public final TextInputLayout pin;

  @NonNull
  public final TextInputEditText pinText;

  @NonNull
  public final MaterialButton prevButton;

  @NonNull
  public final TextView signinMessage;

  @NonNull
  public final TextView title1;

  @NonNull
  public final TextView title2;

  @NonNull
  public final TextView title3;

  @NonNull
  public final FrameLayout titleGroup;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextInputLayout username;

  @NonNull
  public final TextInputEditText usernameText;

  @NonNull
  public final RelativeLayout waitSpinner;

  @NonNull
  public final ImageView waitSpinnerImage;

  @NonNull
  public final TextView waitSpinnerText;

  /**
   * Private so that bind is the only way to create an instance; the constructor itself checks
   * nothing and trusts bind's lookups.
   */
  private FragmentThubSignUpBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull RelativeLayout bottomGroup, @NonNull ConstraintLayout bottomGroup1,
      @NonNull ConstraintLayout bottomGroup2, @NonNull Guideline buttonsGuideline,
      @NonNull TextInputLayout confirmpin, @NonNull TextInputEditText confirmpinText,
      @NonNull View divider1, @NonNull View divider2, @NonNull View divider3,
      @NonNull LinearLayout dividerGroup, @NonNull MaterialButton fbButton,
      @NonNull RelativeLayout fieldsGroup, @NonNull ConstraintLayout fieldsGroup1,
      @NonNull RelativeLayout fieldsGroup2, @NonNull RelativeLayout fieldsGroup3,
      @NonNull TextInputLayout firstname, @NonNull TextInputEditText firstnameText,
      @NonNull TextInputLayout lastname, @NonNull TextInputEditText lastnameText,
      @NonNull MaterialButton loginButton, @NonNull ImageView logo,
      @NonNull Guideline logoGuideline, @NonNull TextView message,
      @NonNull MaterialButton nextButton, @NonNull TextInputLayout password,
      @NonNull TextInputEditText passwordText, @NonNull TextInputLayout pin,
      @NonNull TextInputEditText pinText, @NonNull MaterialButton prevButton,
      @NonNull TextView signinMessage, @NonNull TextView title1, @NonNull TextView title2,
      @NonNull TextView title3, @NonNull FrameLayout titleGroup, @NonNull Toolbar toolbar,
      @NonNull TextInputLayout username, @NonNull TextInputEditText usernameText,
      @NonNull RelativeLayout waitSpinner, @NonNull ImageView waitSpinnerImage,
      @NonNull TextView waitSpinnerText) {
    // Plain reference assignments: the binding holds the same view objects that live in the tree,
    // so changes made through a field show on screen directly.
    this.rootView = rootView;
    this.appBar = appBar;
    this.bottomGroup = bottomGroup;
    this.bottomGroup1 = bottomGroup1;
    this.bottomGroup2 = bottomGroup2;
    this.buttonsGuideline = buttonsGuideline;
    this.confirmpin = confirmpin;
    this.confirmpinText = confirmpinText;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.dividerGroup = dividerGroup;
    this.fbButton = fbButton;
    this.fieldsGroup = fieldsGroup;
    this.fieldsGroup1 = fieldsGroup1;
    this.fieldsGroup2 = fieldsGroup2;
    this.fieldsGroup3 = fieldsGroup3;
    this.firstname = firstname;
    this.firstnameText = firstnameText;
    this.lastname = lastname;
    this.lastnameText = lastnameText;
    this.loginButton = loginButton;
    this.logo = logo;
    this.logoGuideline = logoGuideline;
    this.message = message;
    this.nextButton = nextButton;
    this.password = password;
    this.passwordText = passwordText;
    this.pin = pin;
    this.pinText = pinText;
    this.prevButton = prevButton;
    this.signinMessage = signinMessage;
    this.title1 = title1;
    this.title2 = title2;
    this.title3 = title3;
    this.titleGroup = titleGroup;
    this.toolbar = toolbar;
    this.username = username;
    this.usernameText = usernameText;
    this.waitSpinner = waitSpinner;
    this.waitSpinnerImage = waitSpinnerImage;
    this.waitSpinnerText = waitSpinnerText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the stored root rather than searching again, so it is the exact view passed to bind.
    return rootView;
  }

  @NonNull
  public static FragmentThubSignUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. Under LayoutInflater rules the root's layout_* attributes then have
    // no parent to build layout params from, so they are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThubSignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when a parent is given. With false,
    // LayoutInflater returns the layout's own root, which is what bind needs, while a non-null
    // parent still supplies layout params for it.
    View root = inflater.inflate(R.layout.fragment_thub_sign_up, parent, false);
    // Attaching is done here by hand instead of through the inflater, so the root returned above
    // stays the layout root. When attachToParent is true the caller must pass a non-null parent,
    // because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Views are resolved after any attach, so a failed lookup still throws even though the root
    // may already sit inside the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentThubSignUpBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the failure path after it can read the ID that was
    // being looked up when the block was left.
    int id;
    // Labeled block used as a single exit for all missing views: each null check breaks out,
    // skipping the return, and control falls through to the exception below.
    missingId: {
      // Lookups run in a fixed order, and id is overwritten before each one. For example, if
      // app_bar is found but bottomGroup is not, id still holds R.id.bottomGroup at the break, and
      // the error names bottomGroup; views later in the order are never checked, so only the first
      // missing ID is reported.
      id = R.id.app_bar;
      // ViewBindings.findChildViewById searches the views beneath rootView, and its generic return
      // type is matched to the declared local type. An ID attached to a view of a different class
      // would therefore fail with a ClassCastException here, not a null.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bottomGroup;
      RelativeLayout bottomGroup = ViewBindings.findChildViewById(rootView, id);
      if (bottomGroup == null) {
        break missingId;
      }

      id = R.id.bottomGroup1;
      ConstraintLayout bottomGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (bottomGroup1 == null) {
        break missingId;
      }

      id = R.id.bottomGroup2;
      ConstraintLayout bottomGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (bottomGroup2 == null) {
        break missingId;
      }

      id = R.id.buttons_guideline;
      Guideline buttonsGuideline = ViewBindings.findChildViewById(rootView, id);
      if (buttonsGuideline == null) {
        break missingId;
      }

      id = R.id.confirmpin;
      TextInputLayout confirmpin = ViewBindings.findChildViewById(rootView, id);
      if (confirmpin == null) {
        break missingId;
      }

      id = R.id.confirmpin_text;
      TextInputEditText confirmpinText = ViewBindings.findChildViewById(rootView, id);
      if (confirmpinText == null) {
        break missingId;
      }

      id = R.id.divider1;
      // The dividers are typed as plain View, so any view class carrying these IDs satisfies the
      // lookup.
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.dividerGroup;
      LinearLayout dividerGroup = ViewBindings.findChildViewById(rootView, id);
      if (dividerGroup == null) {
        break missingId;
      }

      id = R.id.fb_button;
      MaterialButton fbButton = ViewBindings.findChildViewById(rootView, id);
      if (fbButton == null) {
        break missingId;
      }

      id = R.id.fieldsGroup;
      RelativeLayout fieldsGroup = ViewBindings.findChildViewById(rootView, id);
      if (fieldsGroup == null) {
        break missingId;
      }

      id = R.id.fieldsGroup1;
      ConstraintLayout fieldsGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (fieldsGroup1 == null) {
        break missingId;
      }

      id = R.id.fieldsGroup2;
      RelativeLayout fieldsGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (fieldsGroup2 == null) {
        break missingId;
      }

      id = R.id.fieldsGroup3;
      RelativeLayout fieldsGroup3 = ViewBindings.findChildViewById(rootView, id);
      if (fieldsGroup3 == null) {
        break missingId;
      }

      id = R.id.firstname;
      TextInputLayout firstname = ViewBindings.findChildViewById(rootView, id);
      if (firstname == null) {
        break missingId;
      }

      id = R.id.firstname_text;
      TextInputEditText firstnameText = ViewBindings.findChildViewById(rootView, id);
      if (firstnameText == null) {
        break missingId;
      }

      id = R.id.lastname;
      TextInputLayout lastname = ViewBindings.findChildViewById(rootView, id);
      if (lastname == null) {
        break missingId;
      }

      id = R.id.lastname_text;
      TextInputEditText lastnameText = ViewBindings.findChildViewById(rootView, id);
      if (lastnameText == null) {
        break missingId;
      }

      id = R.id.login_button;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // Guidelines are ConstraintLayout helpers, but they are still views in the tree, so they are
      // found and required like every other ID.
      id = R.id.logo_guideline;
      Guideline logoGuideline = ViewBindings.findChildViewById(rootView, id);
      if (logoGuideline == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.next_button;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputLayout password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_text;
      TextInputEditText passwordText = ViewBindings.findChildViewById(rootView, id);
      if (passwordText == null) {
        break missingId;
      }

      id = R.id.pin;
      TextInputLayout pin = ViewBindings.findChildViewById(rootView, id);
      if (pin == null) {
        break missingId;
      }

      id = R.id.pin_text;
      TextInputEditText pinText = ViewBindings.findChildViewById(rootView, id);
      if (pinText == null) {
        break missingId;
      }

      id = R.id.prev_button;
      MaterialButton prevButton = ViewBindings.findChildViewById(rootView, id);
      if (prevButton == null) {
        break missingId;
      }

      id = R.id.signin_message;
      TextView signinMessage = ViewBindings.findChildViewById(rootView, id);
      if (signinMessage == null) {
        break missingId;
      }

      id = R.id.title1;
      TextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title2;
      TextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.title3;
      TextView title3 = ViewBindings.findChildViewById(rootView, id);
      if (title3 == null) {
        break missingId;
      }

      id = R.id.title_group;
      FrameLayout titleGroup = ViewBindings.findChildViewById(rootView, id);
      if (titleGroup == null) {
        break missingId;
      }

      // Typed as the AppCompat Toolbar, so the layout must use that class for this ID or the
      // assignment fails with a ClassCastException.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.username;
      TextInputLayout username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.username_text;
      TextInputEditText usernameText = ViewBindings.findChildViewById(rootView, id);
      if (usernameText == null) {
        break missingId;
      }

      id = R.id.waitSpinner;
      RelativeLayout waitSpinner = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinner == null) {
        break missingId;
      }

      id = R.id.waitSpinnerImage;
      ImageView waitSpinnerImage = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerImage == null) {
        break missingId;
      }

      id = R.id.waitSpinnerText;
      TextView waitSpinnerText = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerText == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The cast of rootView is the sole
      // check that the root is a FrameLayout, and it happens after all child lookups.
      return new FragmentThubSignUpBinding((FrameLayout) rootView, appBar, bottomGroup, bottomGroup1,
          bottomGroup2, buttonsGuideline, confirmpin, confirmpinText, divider1, divider2, divider3,
          dividerGroup, fbButton, fieldsGroup, fieldsGroup1, fieldsGroup2, fieldsGroup3, firstname,
          firstnameText, lastname, lastnameText, loginButton, logo, logoGuideline, message,
          nextButton, password, passwordText, pin, pinText, prevButton, signinMessage, title1,
          title2, title3, titleGroup, toolbar, username, usernameText, waitSpinner, waitSpinnerImage,
          waitSpinnerText);
    }
    // Reached only through a break, so id holds the first ID whose view was absent.
    // getResourceName turns it into the full package:type/entry form, which makes the message
    // readable without looking up the number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException instead of returning a partial binding,
    // so callers never see a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
