/*
 * Base view holder for page layout items. It keeps the bound MenuItem and copies a MenuItem's
 * text, colours, size, weight and alignment onto a TextView. It also keeps an item's measured
 * height across rebinds. storeState saves the measured height in a field and in a Bundle under a
 * key built from the item id. restoreState reads it back, applyStoredState applies it once to the
 * layout params, and unbindViewEntry resets the view to wrap content.
 */
package com.vallenor.library.features.pagelayout;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.util.ThemeHelper;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class AbstractPageLayoutItemHolder<VDB extends ViewBinding> extends AreaItemHolder<MenuItem, VDB, PageLayoutAdapter, PageLayoutFragment> {
  private final static boolean DEBUG = false;
  private final static String TAG = AbstractPageLayoutItemHolder.class.getSimpleName();

  protected final PageLayoutAdapter adapter;  // TODO: remove? (Is this part of the `AreaItemHolder or doesnt`?)
  protected final ThemeHelper themeHelper;
  protected ClickTarget clickTarget;
  protected MenuItem menuItem;  // the bound item, as the holders read it

  @Override
  public void bindView(MenuItem item, int position) {
    // Assigned before super.bindView, so menuItem already holds the new item while the base
    // binding runs.
    menuItem = item;
    super.bindView(item, position);
  }

  protected String getIdPrefix() {
    // For an item with id "a7" this gives "a7_", so every saved key is specific to that item.
    return item.getId() + "_";
  }

  protected PageLayoutArea getArea2() {
    return fragment.getArea();
  }

  protected void applyTextStyle(MenuItem child, TextView txtElem) {
    txtElem.setText(child.getTitle());
    txtElem.setTextColor(child.getTextColor());
    // The size is taken as raw pixels, not scaled sp.
    txtElem.setTextSize(TypedValue.COMPLEX_UNIT_PX, child.getTextSize());
    txtElem.setBackgroundColor(child.getLabelColor());
    // text weight by its position in the weight enum: 2 is bold, 1 is drawn smaller
    int weight = child.getTextWeight().ordinal();
    switch (weight) {
      case 2:
        txtElem.setTypeface(null, Typeface.BOLD);
        break;
      default:
        txtElem.setTypeface(null, Typeface.NORMAL);
        switch (weight) {
          case 1:
            // The size set above is overwritten. For example, 20 px becomes 18 px.
            txtElem.setTextSize(TypedValue.COMPLEX_UNIT_PX, child.getTextSize() * 0.9f);
            break;
          default:
            break;
        }
        break;
    }
    // Any placement other than Right or Center, including Left, gives left gravity.
    switch (child.getTextPlacementHorizontal()) {
      case Right:
        txtElem.setGravity(Gravity.RIGHT);
        break;
      case Center:
        txtElem.setGravity(Gravity.CENTER_HORIZONTAL);
        break;
      default:
        txtElem.setGravity(Gravity.LEFT);
        break;
    }
  }

  private String getHeightStoreId() {
    // For an item with id "a7" the key is "a7_SAVEDSTATE_HEIGHT".
    return getIdPrefix() + "SAVEDSTATE_HEIGHT";
  }

  public AbstractPageLayoutItemHolder(VDB viewBinding, PageLayoutFragment fragment, PageLayoutAdapter adapter) {
    super(viewBinding, fragment);
    this.adapter = adapter;
    this.themeHelper = adapter.themeHelper;
  }

  public AbstractPageLayoutItemHolder(View rootView, PageLayoutFragment fragment, PageLayoutAdapter adapter,
                                      ClickTarget clickTarget) {
    super(rootView, fragment, adapter);
    // With this constructor the adapter field stays null. The passed adapter only reaches super
    // and supplies themeHelper.
    this.adapter = null;
    this.themeHelper = adapter.themeHelper;
    this.clickTarget = clickTarget;
  }

  // -1 means no height is pending. applyStoredState only acts on values above 0.
  private int mSavedHeight = -1;

  public void applyStoredState() {
    if (mSavedHeight > 0) {
      itemView.getLayoutParams().height = mSavedHeight;
      // The height is cleared after one use, so later layouts do not pin the view to it again.
      mSavedHeight = -1;
    }
  }

  public void restoreState(Bundle state) {
    // A missing key gives -1, which applyStoredState ignores. state must not be null here.
    mSavedHeight = state.getInt(getHeightStoreId(), -1);
  }

  public void storeState(Bundle state) {
    // A view not yet measured, with height 0, leaves both the field and the bundle untouched. A
    // null state still updates the field.
    if (itemView.getMeasuredHeight() > 0) {
      mSavedHeight = itemView.getMeasuredHeight();
      if (state != null) {
        state.putInt(getHeightStoreId(), mSavedHeight);
      }
    }
  }

  @Override
  public void unbindViewEntry() {
    super.unbindViewEntry();
    mSavedHeight = -1;
    // A recycled holder goes back to wrap content, so it does not keep the previous item's pinned
    // height.
    itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
  }
}
