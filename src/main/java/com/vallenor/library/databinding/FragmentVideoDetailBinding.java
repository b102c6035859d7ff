/*
 * Binds the video detail layout: a ScrollView root holding a media FrameLayout, three
 * TextSwitchers for title, date and summary, and a RecyclerView strip. inflate creates the views
 * and passes the ScrollView to bind. bind resolves the five children in a fixed order and keeps
 * references to all of them. A caller then fills the switchers, places media into mediaContainer
 * and attaches an adapter to horizontalViewPager. If any child is missing, no binding is made and
 * the exception names the first gap.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * View binding for fragment_video_detail: media preview, texts and the strip of other videos.
 */
public final class FragmentVideoDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout mediaContainer;

  @NonNull
  public final TextSwitcher title;

  @NonNull
  public final TextSwitcher date;

  @NonNull
  public final TextSwitcher summary;

  /**
   * Despite its name, the field is a RecyclerView, so it needs an adapter and a layout manager set
   * from outside before it shows items.
   */
  @NonNull
  public final RecyclerView horizontalViewPager;

  private FragmentVideoDetailBinding(@NonNull ScrollView rootView, @NonNull FrameLayout mediaContainer, @NonNull TextSwitcher title, @NonNull TextSwitcher date, @NonNull TextSwitcher summary, @NonNull RecyclerView horizontalViewPager) {
    this.rootView = rootView;
    this.mediaContainer = mediaContainer;
    this.title = title;
    this.date = date;
    this.summary = summary;
    this.horizontalViewPager = horizontalViewPager;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only for layout params. Whether the view joins the parent is decided by
    // attachToParent below, and a true value needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_video_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoDetailBinding bind(@NonNull View rootView) {
    // The id of the first view that is missing is named in the exception.
    int id;
    // Lookups run from mediaContainer to horizontalViewPager. For example, if date and summary
    // were both absent, id equals R.id.date when the break jumps out, so only date is named.
    missingId: {
      id = R.id.mediaContainer;
      FrameLayout mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = R.id.title;
      // findChildViewById returns the view typed as the local variable. A view with this id but
      // another class would fail at this assignment with ClassCastException.
      TextSwitcher title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.date;
      TextSwitcher date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.summary;
      TextSwitcher summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.horizontalViewPager;
      RecyclerView horizontalViewPager = ViewBindings.findChildViewById(rootView, id);
      if (horizontalViewPager == null) {
        break missingId;
      }

      // The root must be a ScrollView for this cast to succeed.
      return new FragmentVideoDetailBinding((ScrollView) rootView, mediaContainer, title, date, summary, horizontalViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
