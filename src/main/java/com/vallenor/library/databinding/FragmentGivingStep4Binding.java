/*
 * Holds typed references to the eleven views of the fourth giving step's layout, so callers can
 * skip repeated id lookups. inflate adds the layout's views into the given parent and then binds
 * against that parent, which makes the parent the root. bind can also be called on its own for a
 * hierarchy that already holds these ids. bind looks the views up in a fixed order, and the
 * private constructor only stores what bind found, so an instance exists only when every view was
 * present.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

public final class FragmentGivingStep4Binding implements ViewBinding {
  /**
   * This is the container that was passed to inflate, or whatever view was handed to bind; it need
   * not be a view defined by this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout givingStep4HeaderBar;

  @NonNull
  public final ImageView givingStep4Shadow;

  @NonNull
  public final RelativeLayout step4;

  @NonNull
  public final ViewPager2 step4Cards;

  @NonNull
  public final TabLayout step4CardsTabLayout;

  @NonNull
  public final RelativeLayout step4Content;

  @NonNull
  public final TextView step4Fund;

  @NonNull
  public final TextView step4Message;

  @NonNull
  public final FragmentContainerView step4NewPaymentContainer;

  @NonNull
  public final MaterialButton step4Ok;

  @NonNull
  public final ConstraintLayout step4Select;

  private FragmentGivingStep4Binding(@NonNull View rootView,
      @NonNull RelativeLayout givingStep4HeaderBar, @NonNull ImageView givingStep4Shadow,
      @NonNull RelativeLayout step4, @NonNull ViewPager2 step4Cards,
      @NonNull TabLayout step4CardsTabLayout, @NonNull RelativeLayout step4Content,
      @NonNull TextView step4Fund, @NonNull TextView step4Message,
      @NonNull FragmentContainerView step4NewPaymentContainer, @NonNull MaterialButton step4Ok,
      @NonNull ConstraintLayout step4Select) {
    this.rootView = rootView;
    this.givingStep4HeaderBar = givingStep4HeaderBar;
    this.givingStep4Shadow = givingStep4Shadow;
    this.step4 = step4;
    this.step4Cards = step4Cards;
    this.step4CardsTabLayout = step4CardsTabLayout;
    this.step4Content = step4Content;
    this.step4Fund = step4Fund;
    this.step4Message = step4Message;
    this.step4NewPaymentContainer = step4NewPaymentContainer;
    this.step4Ok = step4Ok;
    this.step4Select = step4Select;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent is required: requireNonNull throws a NullPointerException with the message "parent"
   * before anything is inflated. The two-argument inflate attaches the inflated views to the
   * parent, so bind(parent) searches under the parent and getRoot later returns that same parent,
   * not a view of its own.
   */
  @NonNull
  public static FragmentGivingStep4Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.fragment_giving_step_4, parent);
    return bind(parent);
  }

  /**
   * Works on any view whose descendants carry all eleven ids, whether the caller inflated the
   * layout itself or used inflate above.
   */
  @NonNull
  public static FragmentGivingStep4Binding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labeled block straight to the error code below, with id
    // still holding the view that was not found. Reaching the return statement at the end means
    // every lookup succeeded.
    missingId: {
      id = R.id.giving_step_4_header_bar;
      RelativeLayout givingStep4HeaderBar = ViewBindings.findChildViewById(rootView, id);
      if (givingStep4HeaderBar == null) {
        break missingId;
      }

      id = R.id.giving_step_4_shadow;
      ImageView givingStep4Shadow = ViewBindings.findChildViewById(rootView, id);
      if (givingStep4Shadow == null) {
        break missingId;
      }

      id = R.id.step_4;
      RelativeLayout step4 = ViewBindings.findChildViewById(rootView, id);
      if (step4 == null) {
        break missingId;
      }

      id = R.id.step_4_cards;
      ViewPager2 step4Cards = ViewBindings.findChildViewById(rootView, id);
      if (step4Cards == null) {
        break missingId;
      }

      id = R.id.step_4_cards_tab_layout;
      TabLayout step4CardsTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (step4CardsTabLayout == null) {
        break missingId;
      }

      id = R.id.step_4_content;
      RelativeLayout step4Content = ViewBindings.findChildViewById(rootView, id);
      if (step4Content == null) {
        break missingId;
      }

      id = R.id.step_4_fund;
      TextView step4Fund = ViewBindings.findChildViewById(rootView, id);
      if (step4Fund == null) {
        break missingId;
      }

      id = R.id.step_4_message;
      TextView step4Message = ViewBindings.findChildViewById(rootView, id);
      if (step4Message == null) {
        break missingId;
      }

      id = R.id.step_4_new_payment_container;
      FragmentContainerView step4NewPaymentContainer = ViewBindings.findChildViewById(rootView, id);
      if (step4NewPaymentContainer == null) {
        break missingId;
      }

      id = R.id.step_4_ok;
      MaterialButton step4Ok = ViewBindings.findChildViewById(rootView, id);
      if (step4Ok == null) {
        break missingId;
      }

      id = R.id.step_4_select;
      ConstraintLayout step4Select = ViewBindings.findChildViewById(rootView, id);
      if (step4Select == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, so adding a view means changing the
      // fields, the constructor and this call together.
      return new FragmentGivingStep4Binding(rootView, givingStep4HeaderBar, givingStep4Shadow,
          step4, step4Cards, step4CardsTabLayout, step4Content, step4Fund, step4Message,
          step4NewPaymentContainer, step4Ok, step4Select);
    }
    // Only the first missing id in lookup order is reported. For example, if both step_4_fund and
    // step_4_ok are absent, the block exits at step_4_fund and that name appears in the message.
    // getResourceName gives the full package:type/entry name, and the failure surfaces as a
    // NullPointerException rather than as a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
