/*
 * Binds a page-layout row that shows a titled, horizontally scrolling strip of featured cards,
 * with an optional banner above it. bindViewEntry styles the title and view-all button from the
 * menu item, reuses the recycled-view pool and item decoration across binds, sizes the cards from
 * the banner view width, and builds a new adapter only when the bound menu item changes. Scroll
 * position passes through three calls: storeState saves the layout manager state under a
 * per-holder key, restoreState reads it back as pending state, and applyStoredState applies it
 * once a layout manager exists and then clears it.
 */
package com.vallenor.library.features.pagelayout;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.Config;
import com.vallenor.library.R;
import com.vallenor.library.databinding.PageLayoutFeaturedContentHorizontalBinding;
import com.vallenor.library.model.MenuItemGroupInfo;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.recyclerView.HorizontalSpacingtemDecorator;

public class PageLayoutFeaturedContentHorizontalHolder extends AbstractPageLayoutItemHolder<PageLayoutFeaturedContentHorizontalBinding> {

    private static final boolean DEBUG = false;

    private static final String TAG = PageLayoutFeaturedContentHorizontalHolder.class.getSimpleName();

    /**
     * Kept across binds and replaced only when it belongs to a different menu item.
     */
    private HorizontalPagerAdapter   adapter;
    /**
     * Taken from the pager on each bind; storeState and applyStoredState do nothing while it is
     * null.
     */
    private RecyclerView.LayoutManager layoutManager;

    /**
     * The first bind captures the pager's own pool, and later binds hand that same pool back to
     * the pager.
     */
    private RecyclerView.RecycledViewPool         mRecycledViewPool;

    private RecyclerView.ItemDecoration horizontalItemOffsetDecoration;

    /**
     * Pending scroll state, set by restoreState or storeState, consumed and cleared by
     * applyStoredState, and also cleared on every bind.
     */
    private Parcelable mSavedListState;

    public PageLayoutFeaturedContentHorizontalHolder(PageLayoutFeaturedContentHorizontalBinding binding, PageLayoutFragment fragment, PageLayoutAdapter owner, Bundle savedState) {
        super(binding, fragment, owner);
    }

    /**
     * Built once and reused, so every bind works with the same decoration instance. The offset is
     * a quarter of the featured-content margin dimension: for example, 32 px gives a margin of 16
     * and an offset of 8.
     */
    private RecyclerView.ItemDecoration getHorizontalItemOffsetDecoration() {
        if (horizontalItemOffsetDecoration==null) {
            final Resources res = fragment.getResources();
            int margin = res.getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_margin) / 2;
            horizontalItemOffsetDecoration = new HorizontalSpacingtemDecorator(margin / 2);
        }
        return horizontalItemOffsetDecoration;
    }

    /**
     * The bundle key carries the holder's id prefix, which keeps it apart from keys written under
     * other prefixes in the same bundle.
     */
    private String getRecyclerStoreId() {return getIdPrefix() + "SAVEDSTATE_RECYCLER";}

    @Override
    public void applyStoredState() {
        // Runs only when both saved state and a layout manager exist; otherwise the state stays
        // pending for a later call.
        if (mSavedListState != null && layoutManager != null) {
            layoutManager.onRestoreInstanceState(mSavedListState);
            super.applyStoredState();
            // Cleared so the same scroll position is not applied again on a later pass.
            mSavedListState = null;
        }
    }

    @Override
    public void bindViewEntry() {
        super.bindViewEntry();
        // Drops any pending state from the previous item so that it is never applied to new
        // content.
        mSavedListState = null;

        // The row itself takes no clicks; only the view-all button is wired to this holder as its
        // listener.
        itemView.setClickable(false);
        itemView.setEnabled(false);

        MenuItemGroupInfo groupInfo = menuItem.getGroupInfo();

        itemView.setBackgroundColor(menuItem.getBackgroundColor());
        TextView title = itemView.findViewById(R.id.title);
        title.setText(menuItem.getTitle());
        themeHelper.setComplementaryTextColor(menuItem.getBackgroundColor(), title);

        // The button shows only when the group caps displayed items below 500. At 500 or more it
        // turns INVISIBLE, so it still keeps its space.
        if (groupInfo.getMaxItemsToDisplay()<500) {
            binding.viewAllButton.setVisibility(View.VISIBLE);
            binding.viewAllButton.setOnClickListener(this);

            themeHelper.setBackgroundShadowedColor(menuItem.getBackgroundColor(), binding.viewAllButton);
        } else
            binding.viewAllButton.setVisibility(View.INVISIBLE);

        RecyclerView pager    = binding.horizontalViewPager;

        layoutManager = pager.getLayoutManager();

        if (mRecycledViewPool == null)
            mRecycledViewPool = pager.getRecycledViewPool();
        else
            pager.setRecycledViewPool(mRecycledViewPool);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pager.getLayoutParams();

        final Resources res = fragment.getResources();
        int margin = res.getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_cards_margin);
        int marginHalf = margin / 2;


        if (menuItem.hasImageURL()) {
            // header banner
            binding.bannerContainer.setVisibility(View.VISIBLE);
            // With a banner, the strip gets half a card margin above it; without one, the top
            // margin is zero.
            layoutParams.topMargin = marginHalf;

            Glide.with(fragment)
                    .load(menuItem.getImageURL())
                    .placeholder(R.drawable.image_big_rounder_placeholder)
                    .transform(
                            ThemeHelper.getCenterCropTransformation(),
                            ThemeHelper.getBigRoundedCornersTransformation())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(binding.banner);

        } else {
            binding.bannerContainer.setVisibility(View.GONE);
            layoutParams.topMargin = 0;
        }

        // Adding the decoration only when none is present keeps offsets from stacking on every
        // rebind.
        if (pager.getItemDecorationCount() == 0) {
            pager.addItemDecoration(getHorizontalItemOffsetDecoration());
        }

        // Width is 55% of the banner view width less half a card margin, and height is a 16:9
        // image plus the text-size dimension plus 10 dp. For example, a width of 1000 with
        // marginHalf 8 gives (int)(550 - 8) = 542, and an image height of 542*9/16 = 304.875
        // before the sum is truncated.
        int cardWidth = (int) ((Config.getBannerViewWidth(fragment.getActivity()) * 0.55f) - marginHalf);
        int cardHeight = (int) (cardWidth * 9f / 16f + res.getDimensionPixelSize(R.dimen.pagelayout_featuredcontent_horizontal_text_size) + ThemeHelper.dipToPixels(10));

        if (adapter == null || adapter.getItem() != menuItem) {
            adapter = new HorizontalPagerAdapter(this.owner, fragment, menuItem, cardWidth, cardHeight);
        }
        // setAdapter is called only when the adapter differs, so a rebind with the same adapter
        // leaves the current views in place.
        if (pager.getAdapter() != adapter) {
            pager.setAdapter(adapter);
        }


        // The pager height is fixed to one card, which matches the setHasFixedSize call below.
        layoutParams.height = cardHeight;
        pager.setLayoutParams(layoutParams);
        pager.setClipToPadding(false);
        // The side padding is the margin less a quarter margin, and with clipToPadding off, cards
        // scroll through it. For example, a margin of 16 gives marginHalf 8 and padding 16 - 4 =
        // 12.
        int padding = margin - marginHalf / 2;
        pager.setPadding(padding, 0, padding, 0);

        pager.setHasFixedSize(true);

    }


    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Reads the key that storeState writes, and applyStoredState applies it later. A missing
        // key yields null, which leaves nothing pending.
        mSavedListState = savedInstanceState.getParcelable(getRecyclerStoreId());
        super.restoreState(savedInstanceState );
    }

    @Override
    public void storeState(Bundle outState) {
        // Until a layout manager has been bound this does nothing, not even the super call. A null
        // outState still refreshes mSavedListState.
        if (layoutManager != null) {
            mSavedListState = layoutManager.onSaveInstanceState();
            if (outState != null) {
                outState.putParcelable(getRecyclerStoreId(), mSavedListState);
            }
            super.storeState(outState);
        }
    }

}
