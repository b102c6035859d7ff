/*
 * Holds typed references to the views of the user profile layout so callers need no id lookups. A
 * caller gets an instance through inflate, which inflates the layout and passes its root to bind,
 * or calls bind directly on a root that is already inflated. The private constructor is reached
 * only from bind. bind resolves thirteen child views and throws a NullPointerException naming the
 * first id it cannot find, so a returned binding has every field set. The root must be a
 * ConstraintLayout, because bind casts it.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class FragmentUserProfileBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, returned by getRoot. bind casts the view it is given to
   * ConstraintLayout before it is stored here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guideline views only position other views inside the ConstraintLayout and show nothing
   * themselves. They are still required: bind fails if this id is absent.
   */
  @NonNull
  public final Guideline dividersVertGuideline;

  @NonNull
  public final MaterialButton givingHistoryButton;

  @NonNull
  public final MaterialButton helpSupportButton;

  @NonNull
  public final MaterialButton myDetailsButton;

  /**
   * The quick give entry is typed as a MaterialCardView, not a button. The text views named after
   * it are separate fields of this same binding.
   */
  @NonNull
  public final MaterialCardView quickGiveButton;

  @NonNull
  public final TextView quickGiveButtonAmount;

  /**
   * Both the centered and the plain variants of the title and the amount are required. bind throws
   * if any one of them is absent from the layout.
   */
  @NonNull
  public final TextView quickGiveButtonAmountCentered;

  @NonNull
  public final TextView quickGiveButtonFund;

  @NonNull
  public final Guideline quickGiveButtonHorizGuideline;

  @NonNull
  public final TextView quickGiveButtonTitle;

  @NonNull
  public final TextView quickGiveButtonTitleCentered;

  @NonNull
  public final TextView quickGiveButtonVisa;

  @NonNull
  public final View vertSep;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each argument is non-null.
   */
  private FragmentUserProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline dividersVertGuideline, @NonNull MaterialButton givingHistoryButton,
      @NonNull MaterialButton helpSupportButton, @NonNull MaterialButton myDetailsButton,
      @NonNull MaterialCardView quickGiveButton, @NonNull TextView quickGiveButtonAmount,
      @NonNull TextView quickGiveButtonAmountCentered, @NonNull TextView quickGiveButtonFund,
      @NonNull Guideline quickGiveButtonHorizGuideline, @NonNull TextView quickGiveButtonTitle,
      @NonNull TextView quickGiveButtonTitleCentered, @NonNull TextView quickGiveButtonVisa,
      @NonNull View vertSep) {
    this.rootView = rootView;
    this.dividersVertGuideline = dividersVertGuideline;
    this.givingHistoryButton = givingHistoryButton;
    this.helpSupportButton = helpSupportButton;
    this.myDetailsButton = myDetailsButton;
    this.quickGiveButton = quickGiveButton;
    this.quickGiveButtonAmount = quickGiveButtonAmount;
    this.quickGiveButtonAmountCentered = quickGiveButtonAmountCentered;
    this.quickGiveButtonFund = quickGiveButtonFund;
    this.quickGiveButtonHorizGuideline = quickGiveButtonHorizGuideline;
    this.quickGiveButtonTitle = quickGiveButtonTitle;
    this.quickGiveButtonTitleCentered = quickGiveButtonTitleCentered;
    this.quickGiveButtonVisa = quickGiveButtonVisa;
    this.vertSep = vertSep;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root is not attached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so inflate returns the layout's own
    // root instead of parent. bind needs that root, and addView attaches it afterwards. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserProfileBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    // Labeled block: a failed lookup breaks out with id still holding the id that failed, which
    // skips the return. Lookups run in a fixed order, so when several views are missing only the
    // first is reported. For example, if both my_details_button and vert_sep are absent, the
    // message names my_details_button.
    missingId: {
      id = R.id.dividers_vert_guideline;
      // findChildViewById searches below rootView for the id and yields null when nothing matches.
      // A match of a different view type fails with ClassCastException at this assignment.
      Guideline dividersVertGuideline = ViewBindings.findChildViewById(rootView, id);
      if (dividersVertGuideline == null) {
        break missingId;
      }

      id = R.id.giving_history_button;
      MaterialButton givingHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (givingHistoryButton == null) {
        break missingId;
      }

      id = R.id.help_support_button;
      MaterialButton helpSupportButton = ViewBindings.findChildViewById(rootView, id);
      if (helpSupportButton == null) {
        break missingId;
      }

      id = R.id.my_details_button;
      MaterialButton myDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (myDetailsButton == null) {
        break missingId;
      }

      id = R.id.quick_give_button;
      MaterialCardView quickGiveButton = ViewBindings.findChildViewById(rootView, id);
      if (quickGiveButton == null) {
        break missingId;
      }

      id = R.id.quick_give_button_amount;
      TextView quickGiveButtonAmount = ViewBindings.findChildViewById(rootView, id);
      if (quickGiveButtonAmount == null) {
        break missingId;
      }

      id = R.id.quick_give_button_amount_centered;
      TextView quickGiveButtonAmountCentered = ViewBindings.findChildViewById(rootView, id);
      if (quickGiveButtonAmountCentered == null) {
        break missingId;
      }

      id = R.id.quick_give_button_fund;
      TextView quickGiveButtonFund = ViewBindings.findChildViewById(rootView, id);
      if (quickGiveButtonFund == null) {
        break missingId;
      }

      id = R.id.quick_give_button_horiz_guideline;
      Guideline quickGiveButtonHorizGuideline = ViewBindings.findChildViewById(rootView, id);
      if (quickGiveButtonHorizGuideline == null) {
        break missingId;
      }

      id = R.id.quick_give_button_title;
      TextView quickGiveButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (quickGiveButtonTitle == null) {
        break missingId;
      }

      id = R.id.quick_give_button_title_centered;
      TextView quickGiveButtonTitleCentered = ViewBindings.findChildViewById(rootView, id);
      if (quickGiveButtonTitleCentered == null) {
        break missingId;
      }

      id = R.id.quick_give_button_visa;
      TextView quickGiveButtonVisa = ViewBindings.findChildViewById(rootView, id);
      if (quickGiveButtonVisa == null) {
        break missingId;
      }

      id = R.id.vert_sep;
      View vertSep = ViewBindings.findChildViewById(rootView, id);
      if (vertSep == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FragmentUserProfileBinding((ConstraintLayout) rootView, dividersVertGuideline,
          givingHistoryButton, helpSupportButton, myDetailsButton, quickGiveButton,
          quickGiveButtonAmount, quickGiveButtonAmountCentered, quickGiveButtonFund,
          quickGiveButtonHorizGuideline, quickGiveButtonTitle, quickGiveButtonTitleCentered,
          quickGiveButtonVisa, vertSep);
    }
    // Turns the numeric id left by the break into its resource name, such as
    // com.vallenor.library:id/vert_sep, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
