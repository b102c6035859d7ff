/*
 * Binds the listitem_sermon_serie_item layout, a LinearLayout root with eleven child views, to
 * final public fields. The inflate overloads inflate the layout and delegate to bind, which
 * resolves the ids in a fixed order and throws at the first missing one. Only a complete set of
 * views reaches the private constructor, so every field is non-null. Several ids are snake_case
 * and map to camel-case fields.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.vallenor.library.R;

/**
 * Holds the views of one sermon (podcast) row of a sermon series.
 */
public final class ListitemSermonSerieItemBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView download;

  /**
   * This ProgressBar and playProgress share the same type and are told apart only by their ids.
   */
  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final ImageView iconAudio;

  @NonNull
  public final ImageView iconNotes;

  @NonNull
  public final ImageView iconVideo;

  /**
   * The view under the id playAudio must be a MaterialButton; the other play views are ImageView,
   * ProgressBar and TextView.
   */
  @NonNull
  public final MaterialButton playAudio;

  @NonNull
  public final ImageView playComplete;

  @NonNull
  public final ProgressBar playProgress;

  @NonNull
  public final TextView playRemaining;

  @NonNull
  public final TextView title;

  private ListitemSermonSerieItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView date,
      @NonNull TextView download,
      @NonNull ProgressBar downloadProgressBar,
      @NonNull ImageView iconAudio,
      @NonNull ImageView iconNotes,
      @NonNull ImageView iconVideo,
      @NonNull MaterialButton playAudio,
      @NonNull ImageView playComplete,
      @NonNull ProgressBar playProgress,
      @NonNull TextView playRemaining,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.date = date;
    this.download = download;
    this.downloadProgressBar = downloadProgressBar;
    this.iconAudio = iconAudio;
    this.iconNotes = iconNotes;
    this.iconVideo = iconVideo;
    this.playAudio = playAudio;
    this.playComplete = playComplete;
    this.playProgress = playProgress;
    this.playRemaining = playRemaining;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemSermonSerieItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the caller adds the root to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemSermonSerieItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; addView performs the attaching, and a null parent
    // with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.listitem_sermon_serie_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemSermonSerieItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported when that view is missing.
    int id;
    missingId: {
      id = R.id.date;
      // Searches only the views under rootView, so ids such as date and title that other layouts
      // also use resolve within this row.
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.download;
      TextView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.download_progress_bar;
      // Bound from download_progress_bar; a mismatched type under this id throws
      // ClassCastException at the assignment instead of returning null.
      ProgressBar downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.icon_audio;
      ImageView iconAudio = ViewBindings.findChildViewById(rootView, id);
      if (iconAudio == null) {
        break missingId;
      }

      id = R.id.icon_notes;
      ImageView iconNotes = ViewBindings.findChildViewById(rootView, id);
      if (iconNotes == null) {
        break missingId;
      }

      id = R.id.icon_video;
      ImageView iconVideo = ViewBindings.findChildViewById(rootView, id);
      if (iconVideo == null) {
        break missingId;
      }

      id = R.id.playAudio;
      // This id is camel case, unlike the snake_case ids around it.
      MaterialButton playAudio = ViewBindings.findChildViewById(rootView, id);
      if (playAudio == null) {
        break missingId;
      }

      id = R.id.play_complete;
      ImageView playComplete = ViewBindings.findChildViewById(rootView, id);
      if (playComplete == null) {
        break missingId;
      }

      id = R.id.play_progress;
      // Bound from play_progress; assigned to ProgressBar, so a different widget under this id
      // fails the cast.
      ProgressBar playProgress = ViewBindings.findChildViewById(rootView, id);
      if (playProgress == null) {
        break missingId;
      }

      id = R.id.play_remaining;
      TextView playRemaining = ViewBindings.findChildViewById(rootView, id);
      if (playRemaining == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the root cast throws ClassCastException
      // unless the layout root is a LinearLayout.
      return new ListitemSermonSerieItemBinding((LinearLayout) rootView, date, download, downloadProgressBar, iconAudio, iconNotes, iconVideo, playAudio, playComplete, playProgress, playRemaining, title);
    }
    // If icon_notes and play_remaining are both absent, icon_notes is checked first, so only its
    // resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
