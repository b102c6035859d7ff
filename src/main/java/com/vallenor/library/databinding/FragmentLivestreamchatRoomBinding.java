/*
 * Binds the fragment_livestreamchat_room layout to typed fields, following the same
 * inflate-then-bind path as the other bindings. The chat_messages_list child is not a plain view.
 * It is bound in turn as a FragmentBaseChatRoomBinding and stored as that nested binding. Every
 * required view must be present, or bind throws with the resource name of the first one missing.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

@SuppressWarnings("unused")
public final class FragmentLivestreamchatRoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds a binding for a sub-tree rather than a single view; its own fields reach the views under
   * chat_messages_list.
   */
  @NonNull
  public final FragmentBaseChatRoomBinding chatMessagesList;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final LinearLayout loginPanel;

  @NonNull
  public final TextView message;

  private FragmentLivestreamchatRoomBinding(@NonNull RelativeLayout rootView,
      @NonNull FragmentBaseChatRoomBinding chatMessagesList,
      @NonNull MaterialButton loginButton, @NonNull LinearLayout loginPanel,
      @NonNull TextView message) {
    this.rootView = rootView;
    this.chatMessagesList = chatMessagesList;
    this.loginButton = loginButton;
    this.loginPanel = loginPanel;
    this.message = message;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLivestreamchatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLivestreamchatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, so the parent only supplies layout parameters; a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_livestreamchat_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLivestreamchatRoomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.chat_messages_list;
      // Looked up as a plain View because only its sub-tree is needed, and that is handed to the
      // nested bind.
      View chatMessagesList = ViewBindings.findChildViewById(rootView, id);
      if (chatMessagesList == null) {
        break missingId;
      }
      // The nested bind does its own lookups and can throw its own missing-view exception. That
      // happens before login_button, login_panel or message are checked.
      FragmentBaseChatRoomBinding binding_chatMessagesList = FragmentBaseChatRoomBinding.bind(chatMessagesList);

      id = R.id.login_button;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_panel;
      LinearLayout loginPanel = ViewBindings.findChildViewById(rootView, id);
      if (loginPanel == null) {
        break missingId;
      }

      // Uses the same id name, message, as the video chat player layout; the lookup is scoped to
      // this rootView.
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new FragmentLivestreamchatRoomBinding((RelativeLayout) rootView,
          binding_chatMessagesList, loginButton, loginPanel, message);
    }
    // id holds the id of the last lookup that failed, so the exception names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
