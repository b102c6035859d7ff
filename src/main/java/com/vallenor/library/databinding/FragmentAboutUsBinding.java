/*
 * View binding for the about screen layout (fragment_about_us), whose root is a ScrollView holding
 * a banner, name and address text, a map container, three buttons and a description. inflate
 * builds the view tree and hands it to bind. bind looks up each required child by id in a fixed
 * order and either builds the binding from all of them or throws, naming the first id that is
 * missing. The fields are final and set once, so a binding always refers to the views of the
 * single tree it was built from.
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
 * View binding for fragment_about_us.
 */
public final class FragmentAboutUsBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, typed as the layout's root class.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final TextView churchName;

  @NonNull
  public final TextView churchAddress;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final MaterialButton callButton;

  @NonNull
  public final MaterialButton servicesButton;

  @NonNull
  public final MaterialButton websiteButton;

  @NonNull
  public final TextView churchDescription;

  private FragmentAboutUsBinding(@NonNull ScrollView rootView, @NonNull FrameLayout bannerContainer, @NonNull ImageView banner, @NonNull TextView churchName, @NonNull TextView churchAddress, @NonNull FrameLayout mapContainer, @NonNull MaterialButton callButton, @NonNull MaterialButton servicesButton, @NonNull MaterialButton websiteButton, @NonNull TextView churchDescription) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.banner = banner;
    this.churchName = churchName;
    this.churchAddress = churchAddress;
    this.mapContainer = mapContainer;
    this.callButton = callButton;
    this.servicesButton = servicesButton;
    this.websiteButton = websiteButton;
    this.churchDescription = churchDescription;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets the parent supply layout params. Attaching is
    // done separately so that bind receives the root view and not the parent.
    View root = inflater.inflate(R.layout.fragment_about_us, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutUsBinding bind(@NonNull View rootView) {
    // The id of the first view that is missing is named in the exception.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the view that was
    // not found; only a full pass reaches the return.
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

      id = R.id.churchName;
      TextView churchName = ViewBindings.findChildViewById(rootView, id);
      if (churchName == null) {
        break missingId;
      }

      id = R.id.churchAddress;
      TextView churchAddress = ViewBindings.findChildViewById(rootView, id);
      if (churchAddress == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.callButton;
      MaterialButton callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.servicesButton;
      MaterialButton servicesButton = ViewBindings.findChildViewById(rootView, id);
      if (servicesButton == null) {
        break missingId;
      }

      id = R.id.websiteButton;
      MaterialButton websiteButton = ViewBindings.findChildViewById(rootView, id);
      if (websiteButton == null) {
        break missingId;
      }

      id = R.id.churchDescription;
      TextView churchDescription = ViewBindings.findChildViewById(rootView, id);
      if (churchDescription == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView; any other root type fails with
      // ClassCastException.
      return new FragmentAboutUsBinding((ScrollView) rootView, bannerContainer, banner, churchName, churchAddress, mapContainer, callButton, servicesButton, websiteButton, churchDescription);
    }
    // Turns the numeric id into its resource name, for example package:id/churchName, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
