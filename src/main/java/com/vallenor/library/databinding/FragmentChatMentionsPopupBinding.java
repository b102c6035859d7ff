/*
 * View binding for the mentions popup layout (fragment_chat_mentions_popup), rooted in a
 * FrameLayout. inflate builds the tree, and bind finds the list and then its card by id. bind
 * throws with the id of the first one that is absent. On success, both are exposed as final fields
 * beside the root.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Binding for the mentions popup: a card holding the list of members to mention.
 */
public final class FragmentChatMentionsPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView mentionsRecyclerView;

  @NonNull
  public final CardView reactionsCardView;

  private FragmentChatMentionsPopupBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView mentionsRecyclerView,
      @NonNull CardView reactionsCardView) {
    this.rootView = rootView;
    this.mentionsRecyclerView = mentionsRecyclerView;
    this.reactionsCardView = reactionsCardView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatMentionsPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the popup with no parent and returns it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatMentionsPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the call returns the popup's own root, which bind expects; the
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_chat_mentions_popup, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatMentionsPopupBinding bind(@NonNull View rootView) {
    // id holds the looked-up view id, reported when that view is missing.
    int id;
    missingId: {
      // The list is checked before the card, so if both are missing the message names the list.
      id = R.id.mentionsRecyclerView;
      RecyclerView mentionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mentionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.reactionsCardView;
      CardView reactionsCardView = ViewBindings.findChildViewById(rootView, id);
      if (reactionsCardView == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new FragmentChatMentionsPopupBinding((FrameLayout) rootView, mentionsRecyclerView, reactionsCardView);
    }
    // Converts the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
