/*
 * Binds a stacked tile: a background colour, a styled title shown only when it is not blank, and a
 * centre-cropped image loaded with a placeholder and a cross-fade.
 */
package com.vallenor.library.features.pagelayout;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.R;
import com.vallenor.library.databinding.PageLayoutStackedBinding;
import com.vallenor.library.util.StringUtils;

/**
 * Binds one tile of a stacked page layout; the tile's width in the 6-column grid comes from the
 * adapter's span lookup.
 */
public class PageLayoutStackedHolder extends AbstractPageLayoutItemHolder<PageLayoutStackedBinding> {

    public PageLayoutStackedHolder(PageLayoutStackedBinding binding, PageLayoutFragment fragment, PageLayoutAdapter owner) {
        super(binding, fragment, owner);
    }

    @Override
    public void bindViewEntry() {
        // Set on every bind so that a recycled tile does not keep the previous item's colour.
        itemView.setBackgroundColor(menuItem.getBackgroundColor());
        if (StringUtils.isNotBlank(menuItem.getTitle())) {
            binding.itemTitle.setVisibility(View.VISIBLE);
            applyTextStyle(menuItem, binding.itemTitle);
        } else {
            binding.itemTitle.setVisibility(View.GONE);
        }
        if (menuItem.hasImageURL()) {
            binding.itemImage.setVisibility(View.VISIBLE);
            Glide.with(fragment).load(menuItem.getImageURL())
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(binding.itemImage);
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so a tile without an image keeps
            // the same size and layout as one that has an image.
            binding.itemImage.setVisibility(View.INVISIBLE);
        }
    }
}
