/*
 * Holds typed references to the views of the fragment_base_chat_room layout, so callers can use
 * fields instead of repeated id lookups. inflate() creates the view tree from the layout and hands
 * it to bind(). bind() finds each required child by id, stops with an exception naming the first
 * one absent, and calls the private constructor only after every lookup succeeds. Three children
 * are nested layouts, and each is wrapped in its own binding object. The root view is used both as
 * getRoot() and as chatContainer.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.vallenor.library.features.common.chats.ChatBoxMentionTextField;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentBaseChatRoomBinding implements ViewBinding {
  /**
   * The RelativeLayout that bind() received; getRoot() returns it, and chatContainer points at the
   * same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton addMediaButton;

  @NonNull
  public final RelativeLayout chatContainer;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout editArea;

  /**
   * Wrapper binding for the nested emoji popup view, built by FragmentChatEmojiPopupBinding.bind
   * in bind() instead of being kept as a plain View; mentionsPopupContainer and
   * waitSpinnerProgressBar are held the same way.
   */
  @NonNull
  public final FragmentChatEmojiPopupBinding emojiPopupContainer;

  @NonNull
  public final RecyclerView mediaList;

  @NonNull
  public final FragmentChatMentionsPopupBinding mentionsPopupContainer;

  @NonNull
  public final RecyclerView messagesList;

  @NonNull
  public final TextInputLayout newText;

  @NonNull
  public final MaterialButton sendButton;

  @NonNull
  public final ChatBoxMentionTextField textInput;

  @NonNull
  public final TextView typing;

  @NonNull
  public final Button unreadButton;

  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  /**
   * Private, so instances come only from bind(), which passes a non-null value for every argument
   * once all lookups have succeeded.
   */
  private FragmentBaseChatRoomBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton addMediaButton, @NonNull RelativeLayout chatContainer,
      @NonNull View divider, @NonNull RelativeLayout editArea,
      @NonNull FragmentChatEmojiPopupBinding emojiPopupContainer,
      @NonNull RecyclerView mediaList,
      @NonNull FragmentChatMentionsPopupBinding mentionsPopupContainer,
      @NonNull RecyclerView messagesList, @NonNull TextInputLayout newText,
      @NonNull MaterialButton sendButton, @NonNull ChatBoxMentionTextField textInput,
      @NonNull TextView typing, @NonNull Button unreadButton,
      @NonNull IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.addMediaButton = addMediaButton;
    this.chatContainer = chatContainer;
    this.divider = divider;
    this.editArea = editArea;
    this.emojiPopupContainer = emojiPopupContainer;
    this.mediaList = mediaList;
    this.mentionsPopupContainer = mentionsPopupContainer;
    this.messagesList = messagesList;
    this.newText = newText;
    this.sendButton = sendButton;
    this.textInput = textInput;
    this.typing = typing;
    this.unreadButton = unreadButton;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseChatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseChatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attachToRoot stays false; attaching is done by addView below, so a null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_base_chat_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseChatRoomBinding bind(@NonNull View rootView) {
    // When a required view is missing, break out with id holding its id.
    int id;
    // Lookups run in a fixed order and stop at the first miss. For example, if send_button is
    // absent, id equals R.id.send_button when the break skips the return, and text_input and the
    // later views are never searched.
    missingId: {
      id = R.id.addMediaButton;
      // findChildViewById returns the type chosen by this assignment, so a view with this id but
      // of another class fails here with ClassCastException rather than giving null.
      MaterialButton addMediaButton = ViewBindings.findChildViewById(rootView, id);
      if (addMediaButton == null) {
        break missingId;
      }

      // chatContainer is not looked up: the root itself is cast, so a root that is not a
      // RelativeLayout throws ClassCastException at this point.
      RelativeLayout chatContainer = (RelativeLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.edit_area;
      RelativeLayout editArea = ViewBindings.findChildViewById(rootView, id);
      if (editArea == null) {
        break missingId;
      }

      id = R.id.emoji_popup_container;
      View emojiPopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (emojiPopupContainer == null) {
        break missingId;
      }
      // The nested view is wrapped by its own binding's bind(), which runs before the remaining
      // lookups below.
      FragmentChatEmojiPopupBinding binding_emojiPopupContainer = FragmentChatEmojiPopupBinding.bind(emojiPopupContainer);

      id = R.id.media_list;
      RecyclerView mediaList = ViewBindings.findChildViewById(rootView, id);
      if (mediaList == null) {
        break missingId;
      }

      id = R.id.mentions_popup_container;
      View mentionsPopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (mentionsPopupContainer == null) {
        break missingId;
      }
      FragmentChatMentionsPopupBinding binding_mentionsPopupContainer = FragmentChatMentionsPopupBinding.bind(mentionsPopupContainer);

      id = R.id.messages_list;
      RecyclerView messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.newText;
      TextInputLayout newText = ViewBindings.findChildViewById(rootView, id);
      if (newText == null) {
        break missingId;
      }

      id = R.id.send_button;
      MaterialButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.text_input;
      ChatBoxMentionTextField textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      id = R.id.typing;
      TextView typing = ViewBindings.findChildViewById(rootView, id);
      if (typing == null) {
        break missingId;
      }

      id = R.id.unread_button;
      Button unreadButton = ViewBindings.findChildViewById(rootView, id);
      if (unreadButton == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      View waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }
      IncludeWaitSpinnerBinding binding_waitSpinnerProgressBar = IncludeWaitSpinnerBinding.bind(waitSpinnerProgressBar);

      // Reached only when every lookup found a view; rootView is cast again for the root field,
      // giving the same object as chatContainer.
      return new FragmentBaseChatRoomBinding((RelativeLayout) rootView, addMediaButton,
          chatContainer, divider, editArea, binding_emojiPopupContainer, mediaList,
          binding_mentionsPopupContainer, messagesList, newText, sendButton, textInput, typing,
          unreadButton, binding_waitSpinnerProgressBar);
    }
    // Turns the numeric id of the first missing view into its resource name, in package:type/entry
    // form, so the exception says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
