/*
 * Binds a thumbnail row: a background colour, a styled title, an optional first subtitle, and an
 * optional small image cropped to fill and given rounded corners.
 */
package com.vallenor.library.features.pagelayout;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.R;
import com.vallenor.library.databinding.PageLayoutThumbnailBinding;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

/**
 * Binds one row of a thumbnail page layout: a small image beside the title and first subtitle.
 */
public class PageLayoutThumbnailHolder extends AbstractPageLayoutItemHolder<PageLayoutThumbnailBinding> {

    public PageLayoutThumbnailHolder(PageLayoutThumbnailBinding binding, PageLayoutFragment fragment, PageLayoutAdapter owner) {
        super(binding, fragment, owner);
    }

    @Override
    public void bindViewEntry() {
        itemView.setBackgroundColor(menuItem.getBackgroundColor());
        // The title is styled on every bind, even when it is blank; only the subtitle and the
        // image collapse when they are empty.
        applyTextStyle(menuItem, binding.itemTitle);
        if (StringUtils.isNotBlank(menuItem.getSubTitle1())) {
            binding.itemSubTitle1.setVisibility(View.VISIBLE);
            binding.itemSubTitle1.setText(menuItem.getSubTitle1());
        } else {
            binding.itemSubTitle1.setVisibility(View.GONE);
        }
        if (menuItem.hasImageURL()) {
            binding.itemImage.setVisibility(View.VISIBLE);
            // The transformations run in order: the image is first cropped to fill the view, then
            // its corners are rounded, so the corners match the visible frame.
            Glide.with(fragment).load(menuItem.getImageURL())
                    .placeholder(R.drawable.image_small_rounder_placeholder)
                    .transform(ThemeHelper.getCenterCropTransformation(), ThemeHelper.getSmallRoundedCornersTransformation())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(binding.itemImage);
        } else {
            // GONE removes the image's space, so the text takes the full row width.
            binding.itemImage.setVisibility(View.GONE);
        }
    }
}
