/*
 * Binds the listitem_newsfeed layout, a CoordinatorLayout root with eleven child views, to final
 * public fields. Both inflate overloads inflate the layout and delegate to bind. bind resolves the
 * ids in a fixed order and throws NullPointerException at the first one missing. The private
 * constructor runs only when all eleven are found, and its parameters follow the lookup order.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * View binding for listitem_newsfeed: a news feed row with its area, date, banner, texts and action.
 */
public final class ListitemNewsfeedBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as CoordinatorLayout, so callers can use its methods without a cast.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as plain View, so any widget under this id satisfies bind.
   */
  @NonNull
  public final View verticalLine;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView area;

  @NonNull
  public final TextView date;

  @NonNull
  public final CardView cardView;

  /**
   * Bound from the id banner_container; the field name is the camel-case form of that id.
   */
  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final ImageView playAction;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView action;

  private ListitemNewsfeedBinding(@NonNull CoordinatorLayout rootView, @NonNull View verticalLine, @NonNull ImageView icon, @NonNull TextView area, @NonNull TextView date, @NonNull CardView cardView, @NonNull FrameLayout bannerContainer, @NonNull ImageView banner, @NonNull ImageView playAction, @NonNull TextView title, @NonNull TextView content, @NonNull TextView action) {
    this.rootView = rootView;
    this.verticalLine = verticalLine;
    this.icon = icon;
    this.area = area;
    this.date = date;
    this.cardView = cardView;
    this.bannerContainer = bannerContainer;
    this.banner = banner;
    this.playAction = playAction;
    this.title = title;
    this.content = content;
    this.action = action;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemNewsfeedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached; the root gets layout params only when a
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemNewsfeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; with attachToParent true, addView attaches the root,
    // and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.listitem_newsfeed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemNewsfeedBinding bind(@NonNull View rootView) {
    // The id of the first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.verticalLine;
      // Only the views under rootView are searched; since the target type is View, this lookup can
      // fail only by absence, never by a type mismatch.
      View verticalLine = ViewBindings.findChildViewById(rootView, id);
      if (verticalLine == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.area;
      TextView area = ViewBindings.findChildViewById(rootView, id);
      if (area == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.cardView;
      // The assignment throws ClassCastException if the view under cardView is not an androidx
      // CardView.
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.banner_container;
      // The resource id is banner_container, while the field is bannerContainer; renaming the id
      // in the layout must be matched here.
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.playAction;
      // banner and playAction are both ImageViews, so only their ids tell them apart.
      ImageView playAction = ViewBindings.findChildViewById(rootView, id);
      if (playAction == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      // Reached only when all eleven lookups are non-null; the root cast throws ClassCastException
      // unless the layout root is a CoordinatorLayout.
      return new ListitemNewsfeedBinding((CoordinatorLayout) rootView, verticalLine, icon, area, date, cardView, bannerContainer, banner, playAction, title, content, action);
    }
    // If both icon and title are missing, the checks stop at icon, so icon's resource name is the
    // only one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
