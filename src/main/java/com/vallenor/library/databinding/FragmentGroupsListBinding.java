/*
 * Binds the fragment_groups_list layout into a holder of typed view references. Both inflate
 * overloads inflate the tree and hand it to bind, which looks up seven required IDs in order and
 * throws a NullPointerException naming the first missing one. A returned instance therefore has
 * every field non-null.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentGroupsListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton findGroupButton;

  @NonNull
  public final RecyclerView groupsList;

  @NonNull
  public final ImageView noGroupImage;

  @NonNull
  public final ConstraintLayout noGroups;

  @NonNull
  public final TextView noGroupsMessage;

  /**
   * Held as the TextInputLayout container; no separate field is bound for a text field inside it.
   */
  @NonNull
  public final TextInputLayout search;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private so instances exist only after bind has checked each view for null.
   */
  private FragmentGroupsListBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton findGroupButton, @NonNull RecyclerView groupsList,
      @NonNull ImageView noGroupImage, @NonNull ConstraintLayout noGroups,
      @NonNull TextView noGroupsMessage, @NonNull TextInputLayout search,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.findGroupButton = findGroupButton;
    this.groupsList = groupsList;
    this.noGroupImage = noGroupImage;
    this.noGroups = noGroups;
    this.noGroupsMessage = noGroupsMessage;
    this.search = search;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving placement of getRoot() to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater make fitting layout parameters while attaching stays
    // manual; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_groups_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupsListBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out to the throw, with id still naming the view that failed; the order
    // of the checks decides which ID is reported when several are absent.
    missingId: {
      id = R.id.find_group_button;
      MaterialButton findGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (findGroupButton == null) {
        break missingId;
      }

      id = R.id.groups_list;
      RecyclerView groupsList = ViewBindings.findChildViewById(rootView, id);
      if (groupsList == null) {
        break missingId;
      }

      id = R.id.no_group_image;
      ImageView noGroupImage = ViewBindings.findChildViewById(rootView, id);
      if (noGroupImage == null) {
        break missingId;
      }

      id = R.id.no_groups;
      ConstraintLayout noGroups = ViewBindings.findChildViewById(rootView, id);
      if (noGroups == null) {
        break missingId;
      }

      id = R.id.no_groups_message;
      TextView noGroupsMessage = ViewBindings.findChildViewById(rootView, id);
      if (noGroupsMessage == null) {
        break missingId;
      }

      id = R.id.search;
      TextInputLayout search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; any other root type throws ClassCastException here
      // even though every lookup passed.
      return new FragmentGroupsListBinding((RelativeLayout) rootView, findGroupButton, groupsList,
          noGroupImage, noGroups, noGroupsMessage, search, swipeRefresh);
    }
    // getResourceName turns the failing ID into its name so the message identifies which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
