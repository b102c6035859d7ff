/*
 * Binds the church info card layout, whose root is a MaterialCardView with two TextViews for
 * campus and services. inflate creates the views and hands the root to bind. bind resolves both
 * children by id in a fixed order and returns a binding that holds them together with the card. If
 * either child is missing, bind throws before any binding exists, so a returned instance always
 * has all three references set.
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
 * Church info card of My details: the campus and the preferred service rows.
 */
public final class FragmentUserDetailsChurchInfoBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView churchInfoCampus;

  @NonNull
  public final TextView churchInfoServices;

  private FragmentUserDetailsChurchInfoBinding(@NonNull MaterialCardView rootView, @NonNull TextView churchInfoCampus, @NonNull TextView churchInfoServices) {
    this.rootView = rootView;
    this.churchInfoCampus = churchInfoCampus;
    this.churchInfoServices = churchInfoServices;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserDetailsChurchInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserDetailsChurchInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching is done by hand, and only when asked,
    // so the view handed to bind is the card itself and not the parent.
    View root = inflater.inflate(R.layout.fragment_user_details_church_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserDetailsChurchInfoBinding bind(@NonNull View rootView) {
    // id holds the looked-up view id, reported when that view is missing.
    int id;
    // The two lookups run in order, campus first. If both views were missing, the message names
    // church_info_campus, because the first break stops the search.
    missingId: {
      id = R.id.church_info_campus;
      TextView churchInfoCampus = ViewBindings.findChildViewById(rootView, id);
      if (churchInfoCampus == null) {
        break missingId;
      }

      // The id is reassigned before each lookup, so the throw below always reports the view that
      // was being searched for when the break happened.
      id = R.id.church_info_services;
      TextView churchInfoServices = ViewBindings.findChildViewById(rootView, id);
      if (churchInfoServices == null) {
        break missingId;
      }

      // The cast needs the root to be a MaterialCardView; any other root type fails with
      // ClassCastException.
      return new FragmentUserDetailsChurchInfoBinding((MaterialCardView) rootView, churchInfoCampus, churchInfoServices);
    }
    // getResourceName turns the numeric id into its full resource name for the message, such as
    // the package-qualified name of core or campus views.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
