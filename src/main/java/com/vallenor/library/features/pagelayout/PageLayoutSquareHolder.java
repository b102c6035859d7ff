/*
 * Binds one tile of the square grid. It sets the tile's margins and the list padding from the area
 * margin, shows the title only when it is non-blank, and loads the image center-cropped through
 * Glide with a placeholder when the item has an image URL.
 */
package com.vallenor.library.features.pagelayout;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.R;
import com.vallenor.library.databinding.PageLayoutSquareBinding;
import com.vallenor.library.util.StringUtils;

public class PageLayoutSquareHolder extends AbstractPageLayoutItemHolder<PageLayoutSquareBinding> {

    private static final boolean DEBUG = false;

    private static final String  TAG       = PageLayoutSquareHolder.class.getSimpleName();

    public String        imageUrl;

    public PageLayoutSquareHolder(PageLayoutSquareBinding binding, PageLayoutFragment fragment, PageLayoutAdapter owner) {
        super(binding, fragment, owner);
    }

    @Override
    public void bindViewEntry() {

        // Half the area margin on each tile side, plus the same padding on the list, evens out the
        // gaps. For example, a margin of 20 gives 10 padding plus 10 margin at the edges, 10 + 10
        // between neighbours, 20 on top and 0 below.
        final int marginHalf = getArea2().getMargin() / 2;
        // The padding of the whole list is set again on every tile bind.
        fragment.mRecyclerView.setPadding(marginHalf, 0, marginHalf, 0);
        // The cast relies on the grid layout manager that the fragment installs for the Square
        // menu type.
        ViewGroup.MarginLayoutParams itemLayoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        itemLayoutParams.leftMargin = marginHalf;
        itemLayoutParams.rightMargin = marginHalf;
        itemLayoutParams.topMargin = getArea2().getMargin();
        itemLayoutParams.bottomMargin = 0;
        itemView.setLayoutParams(itemLayoutParams);

        if (StringUtils.isNotBlank(menuItem.getTitle())) {
            binding.itemTitle.setVisibility(View.VISIBLE);
            applyTextStyle(menuItem, binding.itemTitle);
        } else {
            binding.itemTitle.setVisibility(View.GONE);
        }
        if (menuItem.hasImageURL() ) {
            binding.itemImage.setVisibility(View.VISIBLE);
            Glide.with(fragment).load(menuItem.getImageURL())
                .centerCrop()
                .placeholder(R.drawable.image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.itemImage);
        } else {
            // Without an image, INVISIBLE keeps the image area's space in the tile.
            binding.itemImage.setVisibility(View.INVISIBLE);
        }

        binding.itemImage.requestLayout();
        binding.itemTitle.requestLayout();
        itemView.requestLayout();
    }


}
