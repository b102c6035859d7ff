/*
 * Binds the personal info card, a MaterialCardView wrapping a single LinearLayout. Rows are placed
 * into that LinearLayout by other code at run time. inflate builds the views and calls bind. bind
 * needs only the one container to exist and throws, naming it, when the container is absent.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Personal info card of My details: the rows are added to personalInfoFields at run time.
 */
public final class FragmentUserDetailsPersonalInfoBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout personalInfoFields;

  private FragmentUserDetailsPersonalInfoBinding(@NonNull MaterialCardView rootView, @NonNull LinearLayout personalInfoFields) {
    this.rootView = rootView;
    this.personalInfoFields = personalInfoFields;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserDetailsPersonalInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserDetailsPersonalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The result of inflate is the card itself because attachToRoot is false. Attaching to parent
    // happens only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_user_details_personal_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserDetailsPersonalInfoBinding bind(@NonNull View rootView) {
    // id holds the looked-up view id, reported when that view is missing.
    int id;
    // With a single required child, the block has one exit to the throw. The id reported there can
    // only be personal_info_fields.
    missingId: {
      id = R.id.personal_info_fields;
      LinearLayout personalInfoFields = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoFields == null) {
        break missingId;
      }

      // The LinearLayout is kept, not its children. Rows added to it later are reached through
      // personalInfoFields.
      return new FragmentUserDetailsPersonalInfoBinding((MaterialCardView) rootView, personalInfoFields);
    }
    // getResources comes from the root view, so the name is resolved against the same resources
    // the layout was inflated with.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
