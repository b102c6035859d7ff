/*
 * View binding for the chat notification settings layout (fragment_chat_notification_settings),
 * rooted in a LinearLayout. inflate builds the view tree and passes its root to bind. bind fetches
 * the mentions checkbox, the mute button and the mute-end text by id, in that order. If any lookup
 * returns null, it stops there and throws a NullPointerException carrying that id's resource name;
 * otherwise the three views and the root are stored in final fields.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.vallenor.library.R;

/**
 * Binding for the chat notification settings: the mute button, the mute end and the mentions box.
 */
public final class FragmentChatNotificationSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox allowMentionsCheckbox;

  @NonNull
  public final MaterialButton muteButton;

  @NonNull
  public final TextView mutedUntilTime;

  private FragmentChatNotificationSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox allowMentionsCheckbox,
      @NonNull MaterialButton muteButton,
      @NonNull TextView mutedUntilTime) {
    this.rootView = rootView;
    this.allowMentionsCheckbox = allowMentionsCheckbox;
    this.muteButton = muteButton;
    this.mutedUntilTime = mutedUntilTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout root. With true, the inflater would
    // return the parent instead, and the cast in bind would be applied to the parent.
    View root = inflater.inflate(R.layout.fragment_chat_notification_settings, parent, false);
    if (attachToParent) {
      // A parent is required when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatNotificationSettingsBinding bind(@NonNull View rootView) {
    // id holds the looked-up view id, reported when that view is missing.
    int id;
    missingId: {
      // The ids are checked in this order, so the first missing one is the one reported.
      id = R.id.allow_mentions_checkbox;
      CheckBox allowMentionsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (allowMentionsCheckbox == null) {
        break missingId;
      }

      id = R.id.mute_button;
      MaterialButton muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.muted_until_time;
      TextView mutedUntilTime = ViewBindings.findChildViewById(rootView, id);
      if (mutedUntilTime == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new FragmentChatNotificationSettingsBinding((LinearLayout) rootView, allowMentionsCheckbox, muteButton, mutedUntilTime);
    }
    // id still holds the lookup that failed; getResourceName turns it into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
