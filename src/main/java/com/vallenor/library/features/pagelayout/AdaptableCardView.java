/*
 * CardView with two switches. One turns uniform text autosizing on or off for its child with id
 * description. The other sets the height of the card and of each direct child to MATCH_PARENT, or
 * back to WRAP_CONTENT.
 */
package com.vallenor.library.features.pagelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.TextViewCompat;

import com.vallenor.library.R;

/**
 * A CardView that can switch its description textview between auto-sized and fixed text size
 * and stretch or wrap the height of its content.
 */
public class AdaptableCardView extends CardView {
  private final static boolean DEBUG = false;
  private final static String TAG = AdaptableCardView.class.getSimpleName();

  public AdaptableCardView(@NonNull Context context ) {
    super(context);
  }

  public AdaptableCardView(@NonNull Context context, @Nullable AttributeSet attrs ) {
    super(context, attrs);
  }

  public AdaptableCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr ) {
    super(context, attrs, defStyleAttr);
  }

  public void autoResizeDescriptionTextSize() {
    TextView txtContent = findViewById(R.id.description);
    TextViewCompat.setAutoSizeTextTypeWithDefaults(txtContent, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    // requestLayout makes the view measure again with the new sizing mode, and invalidate redraws
    // it.
    this.requestLayout();
    this.invalidate();
  }

  public void fixContentContentHeight() {
    // The card must already have layout params, as it does once added to a parent. Otherwise
    // getLayoutParams returns null.
    ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    this.setLayoutParams(layoutParams);
    // Only direct children change. Deeper descendants keep their own heights.
    for(int i = 0; i < this.getChildCount(); i++) {
      View item = this.getChildAt(i);
      layoutParams = item.getLayoutParams();
      layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
      item.setLayoutParams(layoutParams);
    }
  }

  public void fixDescriptionTextSize() {
    TextView txtContent = findViewById(R.id.description);
    TextViewCompat.setAutoSizeTextTypeWithDefaults(txtContent, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
    this.requestLayout();
    this.invalidate();
  }

  /**
   * Undoes fixContentContentHeight for the card and its direct children.
   */
  public void restoreContentContentHeight() {
    ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    this.setLayoutParams(layoutParams);
    for(int i = 0; i < this.getChildCount(); i++) {
      View item = this.getChildAt(i);
      layoutParams = item.getLayoutParams();
      layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      item.setLayoutParams(layoutParams);
    }
  }
}
