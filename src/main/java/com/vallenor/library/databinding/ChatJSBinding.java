/*
 * Declares the typed view fields for the fragment_livestreamchat_chatjs data-binding layout and
 * the static entry points that create a binding for it. The class is abstract, and its inflate and
 * bind methods hand off to ViewDataBinding with that layout id. ViewDataBinding builds the
 * concrete binding registered for the layout and returns it cast to this type. The overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent() to the deprecated
 * overloads that take one.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class ChatJSBinding extends ViewDataBinding {
  @NonNull
  public final WebView chatPanel;

  @NonNull
  public final LinearLayout noChatPanel;

  @NonNull
  public final ConstraintLayout noUsernamePanel;

  @NonNull
  public final TextView qwer1;

  @NonNull
  public final TextView qwer2;

  @NonNull
  public final TextView qwer3;

  @NonNull
  public final Button setUsernameButton;

  @NonNull
  public final RelativeLayout talkJsContainer;

  @NonNull
  public final EditText username;

  @NonNull
  public final TextView usernameIcon;

  @NonNull
  public final IncludeWaitSpinnerBinding waitSpinnerProgressBar;

  /**
   * Subclasses pass the views they located in this parameter order. _localFieldCount is the number
   * of observable fields the binding tracks, which ChatJSBindingImpl sets to 0.
   */
  protected ChatJSBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView chatPanel, LinearLayout noChatPanel, ConstraintLayout noUsernamePanel,
      TextView qwer1, TextView qwer2, TextView qwer3, Button setUsernameButton,
      RelativeLayout talkJsContainer, EditText username, TextView usernameIcon,
      IncludeWaitSpinnerBinding waitSpinnerProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatPanel = chatPanel;
    this.noChatPanel = noChatPanel;
    this.noUsernamePanel = noUsernamePanel;
    this.qwer1 = qwer1;
    this.qwer2 = qwer2;
    this.qwer3 = qwer3;
    this.setUsernameButton = setUsernameButton;
    this.talkJsContainer = talkJsContainer;
    this.username = username;
    this.usernameIcon = usernameIcon;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @NonNull
  public static ChatJSBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChatJSBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an already inflated fragment_livestreamchat_chatjs tree instead of inflating a new one,
   * using the default component.
   */
  public static ChatJSBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatJSBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Unlike the view-binding classes, attachToRoot is passed straight through to inflation rather
    // than handled by a manual addView.
    return ViewDataBinding.<ChatJSBinding>inflateInternal(inflater, R.layout.fragment_livestreamchat_chatjs, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ChatJSBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ChatJSBinding>inflateInternal(inflater, R.layout.fragment_livestreamchat_chatjs, null, false, component);
  }

  @Deprecated
  public static ChatJSBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding to create for view; the cast narrows its
    // ViewDataBinding result to this type.
    return (ChatJSBinding)ViewDataBinding.bind(component, view, R.layout.fragment_livestreamchat_chatjs);
  }
}
