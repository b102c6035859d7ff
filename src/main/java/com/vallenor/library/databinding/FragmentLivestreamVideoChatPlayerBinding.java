/*
 * Wraps the views of the fragment_livestream_video_chat_player layout in typed final fields, so
 * callers reach each child without their own lookups. The inflate overloads inflate the layout and
 * pass the root to bind. bind can also take a root that is already inflated. bind looks up all
 * thirteen required children by id and builds an instance only when every one is found; otherwise
 * it throws. The root is cast to RelativeLayout, so the layout's top element must be one.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenor.library.R;
import com.google.android.material.tabs.TabLayout;

@SuppressWarnings("unused")
public final class FragmentLivestreamVideoChatPlayerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView churchName;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout messagesPanel;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ImageView veil;

  @NonNull
  public final ConstraintLayout video;

  @NonNull
  public final TextView videoCountDown;

  @NonNull
  public final ImageView videoCountDownChurchLogo;

  @NonNull
  public final TextView videoCountDownMessage;

  @NonNull
  public final ConstraintLayout videoCountDownPanel;

  @NonNull
  public final FragmentContainerView videoPanel;

  /**
   * Private, so instances come only from bind, after every lookup has returned a view; this is
   * what keeps the NonNull fields from ever holding null.
   */
  private FragmentLivestreamVideoChatPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView churchName, @NonNull Guideline guideline, @NonNull TextView message,
      @NonNull LinearLayout messagesPanel, @NonNull ViewPager2 pager,
      @NonNull TabLayout tabLayout, @NonNull ImageView veil, @NonNull ConstraintLayout video,
      @NonNull TextView videoCountDown, @NonNull ImageView videoCountDownChurchLogo,
      @NonNull TextView videoCountDownMessage, @NonNull ConstraintLayout videoCountDownPanel,
      @NonNull FragmentContainerView videoPanel) {
    this.rootView = rootView;
    this.churchName = churchName;
    this.guideline = guideline;
    this.message = message;
    this.messagesPanel = messagesPanel;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.veil = veil;
    this.video = video;
    this.videoCountDown = videoCountDown;
    this.videoCountDownChurchLogo = videoCountDownChurchLogo;
    this.videoCountDownMessage = videoCountDownMessage;
    this.videoCountDownPanel = videoCountDownPanel;
    this.videoPanel = videoPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLivestreamVideoChatPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent from which to build layout parameters for the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLivestreamVideoChatPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the parent only supplies layout parameters;
    // attaching is done separately below. A true attachToParent needs a non-null parent, or
    // addView is called on null.
    View root = inflater.inflate(R.layout.fragment_livestream_video_chat_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before binding, so the returned views are already in the parent's
    // hierarchy.
    return bind(root);
  }

  @NonNull
  public static FragmentLivestreamVideoChatPlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching. When a lookup returns null, the break exits with
    // id still naming that view, and the code after the block reports it. Falling through to the
    // return means every view was found.
    missingId: {
      id = R.id.churchName;
      // Searches among rootView's descendants for the id, returning null when absent.
      TextView churchName = ViewBindings.findChildViewById(rootView, id);
      if (churchName == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.messagesPanel;
      LinearLayout messagesPanel = ViewBindings.findChildViewById(rootView, id);
      if (messagesPanel == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The resource id is tab_layout, while the field is tabLayout.
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.veil;
      ImageView veil = ViewBindings.findChildViewById(rootView, id);
      if (veil == null) {
        break missingId;
      }

      id = R.id.video;
      ConstraintLayout video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      id = R.id.videoCountDown;
      TextView videoCountDown = ViewBindings.findChildViewById(rootView, id);
      if (videoCountDown == null) {
        break missingId;
      }

      id = R.id.videoCountDownChurchLogo;
      ImageView videoCountDownChurchLogo = ViewBindings.findChildViewById(rootView, id);
      if (videoCountDownChurchLogo == null) {
        break missingId;
      }

      id = R.id.videoCountDownMessage;
      TextView videoCountDownMessage = ViewBindings.findChildViewById(rootView, id);
      if (videoCountDownMessage == null) {
        break missingId;
      }

      id = R.id.videoCountDownPanel;
      ConstraintLayout videoCountDownPanel = ViewBindings.findChildViewById(rootView, id);
      if (videoCountDownPanel == null) {
        break missingId;
      }

      id = R.id.videoPanel;
      FragmentContainerView videoPanel = ViewBindings.findChildViewById(rootView, id);
      if (videoPanel == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a RelativeLayout.
      return new FragmentLivestreamVideoChatPlayerBinding((RelativeLayout) rootView, churchName,
          guideline, message, messagesPanel, pager, tabLayout, veil, video, videoCountDown,
          videoCountDownChurchLogo, videoCountDownMessage, videoCountDownPanel, videoPanel);
    }
    // For example, if veil is absent, id still holds R.id.veil, so the message ends with the full
    // resource name of that id. The views found before it are discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
