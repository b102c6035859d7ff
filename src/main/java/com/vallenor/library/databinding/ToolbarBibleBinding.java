/*
 * Binds the toolbar_bible layout, whose root must be a FrameLayout, to its four child views.
 * inflate always inflates without attaching, adds the root to the parent itself when asked, then
 * calls bind. bind looks each child up by id and returns a full binding, or throws
 * NullPointerException naming the first id it could not find.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Holds the Bible reader views added to the activity toolbar: the book and chapter selector and the loading text.
 */
public final class ToolbarBibleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bibleBookChapter;

  @NonNull
  public final TextView bibleLoading;

  @NonNull
  public final TextView book;

  @NonNull
  public final TextView chapter;

  private ToolbarBibleBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bibleBookChapter,
      @NonNull TextView bibleLoading,
      @NonNull TextView book,
      @NonNull TextView chapter) {
    this.rootView = rootView;
    this.bibleBookChapter = bibleBookChapter;
    this.bibleLoading = bibleLoading;
    this.book = book;
    this.chapter = chapter;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBibleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBibleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root rather than the parent, which bind
    // needs; the root is added to the parent afterwards.
    View root = inflater.inflate(R.layout.toolbar_bible, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBibleBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when that view is missing.
    int id;
    // Each missing view breaks out of this block with id still holding the id just looked up, so
    // the message names that view.
    missingId: {
      id = R.id.bibleBookChapter;
      LinearLayout bibleBookChapter = ViewBindings.findChildViewById(rootView, id);
      if (bibleBookChapter == null) {
        break missingId;
      }

      id = R.id.bibleLoading;
      TextView bibleLoading = ViewBindings.findChildViewById(rootView, id);
      if (bibleLoading == null) {
        break missingId;
      }

      id = R.id.book;
      TextView book = ViewBindings.findChildViewById(rootView, id);
      if (book == null) {
        break missingId;
      }

      id = R.id.chapter;
      TextView chapter = ViewBindings.findChildViewById(rootView, id);
      if (chapter == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout.
      return new ToolbarBibleBinding((FrameLayout) rootView, bibleBookChapter, bibleLoading, book, chapter);
    }
    // getResourceName gives the full resource name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
