/*
 * View binding for the Bible reader layout (fragment_bible), rooted in a FrameLayout. inflate
 * builds the tree and passes it to bind, which finds each required child by id in order. bind
 * stops at the first child that is missing and throws an exception naming it. The wait spinner is
 * an included layout: its root is found as a plain View and wrapped in its own
 * IncludeWaitSpinnerBinding, and this binding holds that nested binding instead of the raw view.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.vallenor.library.R;

/**
 * Holds the views of the Bible reader: chapter text, previous/next buttons, the books and chapters index and the spinner.
 */
public final class FragmentBibleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bibleIndex;

  @NonNull
  public final TextView content;

  @NonNull
  public final FloatingActionButton next;

  @NonNull
  public final FloatingActionButton prev;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * A nested binding rather than a view; reach the spinner's children through it.
   */
  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  private FragmentBibleBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bibleIndex,
      @NonNull TextView content,
      @NonNull FloatingActionButton next,
      @NonNull FloatingActionButton prev,
      @NonNull ScrollView scroll,
      @NonNull TabLayout tabs,
      @NonNull ViewPager2 viewpager,
      @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.bibleIndex = bibleIndex;
    this.content = content;
    this.next = next;
    this.prev = prev;
    this.scroll = scroll;
    this.tabs = tabs;
    this.viewpager = viewpager;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBibleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBibleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root itself; a parent, when
    // given, only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_bible, parent, false);
    if (attachToParent) {
      // When attachToParent is true, the parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBibleBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when that view is missing.
    int id;
    missingId: {
      id = R.id.bibleIndex;
      LinearLayout bibleIndex = ViewBindings.findChildViewById(rootView, id);
      if (bibleIndex == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.next;
      FloatingActionButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.prev;
      FloatingActionButton prev = ViewBindings.findChildViewById(rootView, id);
      if (prev == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      // Looked up as a plain View because only the included layout's binding knows the type of its
      // root.
      View waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }
      // Lookup of the spinner's own children is handed to the include's binding. This happens only
      // after all of this layout's views have been found.
      IncludeWaitSpinnerBinding binding_waitSpinnerProgressBar = IncludeWaitSpinnerBinding.bind(waitSpinnerProgressBar);

      // A root that is not a FrameLayout fails this cast with ClassCastException.
      return new FragmentBibleBinding((FrameLayout) rootView, bibleIndex, content, next, prev, scroll, tabs, viewpager, binding_waitSpinnerProgressBar);
    }
    // getResourceName gives the readable name of the id for the message; id is whichever lookup
    // failed last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
