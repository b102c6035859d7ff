/*
 * Binds the core info card, a MaterialCardView with an e-mail TextView and a phone TextView. A
 * caller either inflates the layout, which then calls bind, or calls bind on a view it already
 * has. bind checks the e-mail row first and the phone row second. It returns only when both are
 * found; otherwise it throws with the name of the first id that was absent.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Core info card of My details: the e-mail and phone rows.
 */
public final class FragmentUserDetailsCoreInfoBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView coreInfoEmail;

  @NonNull
  public final TextView coreInfoPhone;

  private FragmentUserDetailsCoreInfoBinding(@NonNull MaterialCardView rootView, @NonNull TextView coreInfoEmail, @NonNull TextView coreInfoPhone) {
    this.rootView = rootView;
    this.coreInfoEmail = coreInfoEmail;
    this.coreInfoPhone = coreInfoPhone;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserDetailsCoreInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserDetailsCoreInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here, so inflate returns the card and not the parent. If
    // attachToParent is true, the card is added afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_user_details_core_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserDetailsCoreInfoBinding bind(@NonNull View rootView) {
    // id holds the looked-up view id, reported when that view is missing.
    int id;
    // Each lookup stores its id before searching. When the e-mail view is present but the phone
    // view is not, id holds R.id.core_info_phone at the break, and the exception names that view.
    missingId: {
      id = R.id.core_info_email;
      TextView coreInfoEmail = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoEmail == null) {
        break missingId;
      }

      id = R.id.core_info_phone;
      TextView coreInfoPhone = ViewBindings.findChildViewById(rootView, id);
      if (coreInfoPhone == null) {
        break missingId;
      }

      // All children are known to be non-null at this point. The only remaining condition is that
      // the root really is a MaterialCardView.
      return new FragmentUserDetailsCoreInfoBinding((MaterialCardView) rootView, coreInfoEmail, coreInfoPhone);
    }
    // Reached only through a break. The message reads "Missing required view with ID: " followed
    // by the resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
