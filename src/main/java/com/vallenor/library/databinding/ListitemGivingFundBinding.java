/*
 * Binds the giving fund list item, whose FrameLayout root doubles as cardContent and holds a
 * single fund button. inflate produces the root and passes it to bind, which needs exactly one
 * lookup.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class ListitemGivingFundBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as the root.
   */
  @NonNull
  public final FrameLayout cardContent;

  @NonNull
  public final MaterialButton fundButton;

  private ListitemGivingFundBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout cardContent, @NonNull MaterialButton fundButton) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.fundButton = fundButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemGivingFundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemGivingFundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes inflate return the FrameLayout root that bind expects.
    // addView attaches it only when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.listitem_giving_fund, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemGivingFundBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // A root that is not a FrameLayout throws ClassCastException here, before the button lookup.
      FrameLayout cardContent = (FrameLayout) rootView;

      id = R.id.fund_button;
      MaterialButton fundButton = ViewBindings.findChildViewById(rootView, id);
      if (fundButton == null) {
        break missingId;
      }

      return new ListitemGivingFundBinding((FrameLayout) rootView, cardContent, fundButton);
    }
    // Reached only when fund_button is missing, so id always equals R.id.fund_button and the
    // message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
