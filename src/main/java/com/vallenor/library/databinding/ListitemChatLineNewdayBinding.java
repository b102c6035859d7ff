/*
 * Binds the listitem_chat_line_newday layout: a FrameLayout root holding one TextView with the id
 * day. The inflate overloads inflate the layout and delegate to bind. bind returns a binding only
 * after finding that TextView, and otherwise throws, so an instance never holds a null view.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Binding for the day separator line of a chat.
 */
public final class ListitemChatLineNewdayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView day;

  private ListitemChatLineNewdayBinding(@NonNull FrameLayout rootView,
      @NonNull TextView day) {
    this.rootView = rootView;
    this.day = day;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChatLineNewdayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChatLineNewdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens through addView, which throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.listitem_chat_line_newday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChatLineNewdayBinding bind(@NonNull View rootView) {
    // id holds the looked-up view id, reported when that view is missing.
    int id;
    missingId: {
      id = R.id.day;
      // The search covers only the views under rootView, so the id day, which other layouts also
      // use, resolves within this row alone.
      TextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a FrameLayout.
      return new ListitemChatLineNewdayBinding((FrameLayout) rootView, day);
    }
    // Only reachable after the day lookup returned null, so the reported name is that of R.id.day.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
