/*
 * View binding for the emoji reactions overlay layout (fragment_chat_emoji_popup). bind looks up
 * only one child by id, the popup bar, and uses the RelativeLayout root itself as the container.
 * The binding therefore holds the root twice: privately as rootView and publicly as
 * emojiPopupContainer.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Binding for the emoji reactions overlay: the full-size root and the bar with the eight emojis.
 */
public final class FragmentChatEmojiPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout emojiPopup;

  /**
   * The same object as rootView; no lookup is done for it.
   */
  @NonNull
  public final RelativeLayout emojiPopupContainer;

  private FragmentChatEmojiPopupBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout emojiPopup,
      @NonNull RelativeLayout emojiPopupContainer) {
    this.rootView = rootView;
    this.emojiPopup = emojiPopup;
    this.emojiPopupContainer = emojiPopupContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatEmojiPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatEmojiPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned view is the popup's own root. Attaching, if asked
    // for, is a separate addView on a parent that must then be non-null.
    View root = inflater.inflate(R.layout.fragment_chat_emoji_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatEmojiPopupBinding bind(@NonNull View rootView) {
    // id holds the looked-up view id, reported when that view is missing.
    int id;
    missingId: {
      id = R.id.emoji_popup;
      LinearLayout emojiPopup = ViewBindings.findChildViewById(rootView, id);
      if (emojiPopup == null) {
        break missingId;
      }

      // The root is the container, so this cast needs the layout's root to be a RelativeLayout.
      RelativeLayout emojiPopupContainer = (RelativeLayout) rootView;

      return new FragmentChatEmojiPopupBinding((RelativeLayout) rootView, emojiPopup, emojiPopupContainer);
    }
    // Reached only if the popup bar is absent; the message names its id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
