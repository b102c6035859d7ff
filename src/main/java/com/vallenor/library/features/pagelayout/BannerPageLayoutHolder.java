package com.vallenor.library.features.pagelayout;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.vallenor.library.model.ClickTarget;

// empty holder for banner entries, adds nothing to the base holder
public class BannerPageLayoutHolder extends AbstractPageLayoutItemHolder<ViewBinding> {

  public BannerPageLayoutHolder(View rootView, PageLayoutFragment fragment, PageLayoutAdapter adapter,
                                ClickTarget clickTraget) {
    // Uses the constructor that keeps the click target and leaves the adapter field null.
    super(rootView, fragment, adapter, clickTraget);
  }
}
