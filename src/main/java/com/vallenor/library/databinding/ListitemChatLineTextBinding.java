/*
 * Binds the listitem_chat_line_text layout, a RelativeLayout root with eleven child views, to
 * final public fields. Both inflate overloads inflate the layout and delegate to bind. bind
 * resolves the eleven ids in a fixed order and stops at the first one that is absent. The private
 * constructor is reached only after all eleven are found, so every field of an instance is
 * non-null. The constructor parameters follow the same order as the lookups.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.vallenor.library.R;
import com.vallenor.library.features.common.chats.MentionMessageTextView;

/**
 * Binding for a member's chat message: author, avatar, leader chip, text, media and reactions.
 */
public final class ListitemChatLineTextBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot typed as RelativeLayout, narrower than View, so callers
   * can use RelativeLayout methods on it without a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final LinearLayout emojiContainer;

  @NonNull
  public final TextView giphyLogo;

  /**
   * The view under this id must be a Material Chip; a plain TextView there fails the cast in bind.
   */
  @NonNull
  public final Chip isLeader;

  @NonNull
  public final ProgressBar loadingMediaProgressBar;

  @NonNull
  public final ImageView media;

  /**
   * Typed as the app's MentionMessageTextView, so the view under the message id must be that class
   * or a subclass of it.
   */
  @NonNull
  public final MentionMessageTextView message;

  @NonNull
  public final ImageView newEmojiButton;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ProgressBar sendingMessageProgressBar;

  private ListitemChatLineTextBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView author,
      @NonNull ImageView avatar,
      @NonNull LinearLayout emojiContainer,
      @NonNull TextView giphyLogo,
      @NonNull Chip isLeader,
      @NonNull ProgressBar loadingMediaProgressBar,
      @NonNull ImageView media,
      @NonNull MentionMessageTextView message,
      @NonNull ImageView newEmojiButton,
      @NonNull ImageView playButton,
      @NonNull ProgressBar sendingMessageProgressBar) {
    this.rootView = rootView;
    this.author = author;
    this.avatar = avatar;
    this.emojiContainer = emojiContainer;
    this.giphyLogo = giphyLogo;
    this.isLeader = isLeader;
    this.loadingMediaProgressBar = loadingMediaProgressBar;
    this.media = media;
    this.message = message;
    this.newEmojiButton = newEmojiButton;
    this.playButton = playButton;
    this.sendingMessageProgressBar = sendingMessageProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChatLineTextBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from its layout_ attributes until it is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChatLineTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the attachment happens only in the addView call below; a null
    // parent with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.listitem_chat_line_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChatLineTextBinding bind(@NonNull View rootView) {
    // id holds the looked-up view id, reported when that view is missing.
    int id;
    missingId: {
      id = R.id.author;
      // findChildViewById returns null when no view under the root has the id. If the found view
      // has another type, the assignment throws ClassCastException.
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.emojiContainer;
      LinearLayout emojiContainer = ViewBindings.findChildViewById(rootView, id);
      if (emojiContainer == null) {
        break missingId;
      }

      id = R.id.giphyLogo;
      TextView giphyLogo = ViewBindings.findChildViewById(rootView, id);
      if (giphyLogo == null) {
        break missingId;
      }

      id = R.id.isLeader;
      // Same lookup; assigning to Chip fails if the layout declares this id on a different widget.
      Chip isLeader = ViewBindings.findChildViewById(rootView, id);
      if (isLeader == null) {
        break missingId;
      }

      id = R.id.loadingMediaProgressBar;
      ProgressBar loadingMediaProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingMediaProgressBar == null) {
        break missingId;
      }

      id = R.id.media;
      ImageView media = ViewBindings.findChildViewById(rootView, id);
      if (media == null) {
        break missingId;
      }

      id = R.id.message;
      // The generic return is assigned to MentionMessageTextView, so a plain TextView with this id
      // throws ClassCastException here rather than returning null.
      MentionMessageTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.newEmojiButton;
      ImageView newEmojiButton = ViewBindings.findChildViewById(rootView, id);
      if (newEmojiButton == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.sendingMessageProgressBar;
      ProgressBar sendingMessageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (sendingMessageProgressBar == null) {
        break missingId;
      }

      // Reached only when all eleven lookups were non-null; the root cast throws
      // ClassCastException unless the layout root is a RelativeLayout.
      return new ListitemChatLineTextBinding((RelativeLayout) rootView, author, avatar, emojiContainer, giphyLogo, isLeader, loadingMediaProgressBar, media, message, newEmojiButton, playButton, sendingMessageProgressBar);
    }
    // If both avatar and media are missing, the checks stop at avatar, so only avatar's resource
    // name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
