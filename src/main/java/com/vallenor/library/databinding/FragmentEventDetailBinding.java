/*
 * View binding for the event detail layout (fragment_event_detail), rooted in a ScrollView.
 * inflate builds the tree and hands its root to bind. bind finds ten required children by id in a
 * fixed order, from the banner container down to the map border. The first lookup that returns
 * null ends the search and raises a NullPointerException naming that id. When all lookups succeed,
 * the views become final public fields alongside the private root returned by getRoot.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * View binding for fragment_event_detail: banner, title, date, buttons, description, address and the map preview.
 */
public final class FragmentEventDetailBinding implements ViewBinding {
  /**
   * Private and returned through getRoot, typed as the layout's ScrollView root.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView date;

  @NonNull
  public final MaterialButton registerButton;

  @NonNull
  public final MaterialButton addToCalendarButton;

  @NonNull
  public final TextView eventDescription;

  @NonNull
  public final TextView direction;

  @NonNull
  public final FrameLayout eventMapBorder;

  private FragmentEventDetailBinding(@NonNull ScrollView rootView, @NonNull FrameLayout bannerContainer, @NonNull ImageView banner, @NonNull ImageView icon, @NonNull TextView title, @NonNull TextView date, @NonNull MaterialButton registerButton, @NonNull MaterialButton addToCalendarButton, @NonNull TextView eventDescription, @NonNull TextView direction, @NonNull FrameLayout eventMapBorder) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.banner = banner;
    this.icon = icon;
    this.title = title;
    this.date = date;
    this.registerButton = registerButton;
    this.addToCalendarButton = addToCalendarButton;
    this.eventDescription = eventDescription;
    this.direction = direction;
    this.eventMapBorder = eventMapBorder;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the screen without a parent, so the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the layout's own root, which bind needs; a given parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_event_detail, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEventDetailBinding bind(@NonNull View rootView) {
    // The id of the first view that is missing is named in the exception.
    int id;
    // A null lookup jumps past the return to the code after this block, with id naming the view
    // that failed.
    missingId: {
      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.registerButton;
      MaterialButton registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.addToCalendarButton;
      MaterialButton addToCalendarButton = ViewBindings.findChildViewById(rootView, id);
      if (addToCalendarButton == null) {
        break missingId;
      }

      id = R.id.eventDescription;
      TextView eventDescription = ViewBindings.findChildViewById(rootView, id);
      if (eventDescription == null) {
        break missingId;
      }

      id = R.id.direction;
      TextView direction = ViewBindings.findChildViewById(rootView, id);
      if (direction == null) {
        break missingId;
      }

      id = R.id.eventMapBorder;
      FrameLayout eventMapBorder = ViewBindings.findChildViewById(rootView, id);
      if (eventMapBorder == null) {
        break missingId;
      }

      // Succeeds only when the root is a ScrollView; any other root type fails this cast.
      return new FragmentEventDetailBinding((ScrollView) rootView, bannerContainer, banner, icon, title, date, registerButton, addToCalendarButton, eventDescription, direction, eventMapBorder);
    }
    // getResourceName turns the numeric id into a name such as package:id/registerButton for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
