/*
 * Builds a fixed list of rows for a featured-content vertical row directly in a LinearLayout, with
 * no recycling. The constructor claims the container through its tag, clears it, and subscribes
 * fill to the target area's entries for the fragment's view lifetime. fill checks the tag before
 * touching any view, so only the newest adapter for a container draws into it. Each row shows a
 * title, a date or summary, and an optional image, and a tap opens its entry in the area.
 */
package com.vallenor.library.features.pagelayout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalItemBinding;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

import java.util.List;

/**
 * Fills a LinearLayout with rows for the newest entries of the item's target area (at most
 * maxItemsToDisplay, 5 when the item shows all). The area is loaded when needed and the rows are
 * rebuilt whenever its entries change. A row opens its entry.
 */
public class VerticalPagerAdapter {

    /**
     * The row count used when maxItemsToDisplay is 500 or more.
     */
    private static final int DEFAULT_ROWS = 5;

    private final ChurchActivity owner;
    private final PageLayoutFragment fragment;
    private final LinearLayout container;
    private final MenuItem item;
    /**
     * Set only when the item's area is a basic feed area. Otherwise nothing is observed and the
     * container stays empty.
     */
    private AbstractBasicFeedArea<?> targetArea;

    public VerticalPagerAdapter(ChurchActivity owner, PageLayoutFragment fragment, LinearLayout container, MenuItem item) {
        this.owner = owner;
        this.fragment = fragment;
        this.container = container;
        this.item = item;

        // The container belongs to the newest adapter: an older one still observing its area must
        // not refill it.
        container.setTag(this);
        container.removeAllViews();
        AbstractArea area = owner.getChurch().getAreaById(item.getAreaId());
        if (area instanceof AbstractBasicFeedArea) {
            targetArea = (AbstractBasicFeedArea<?>) area;
            targetArea.getEntriesLiveData().observe(fragment.getViewLifecycleOwner(), list -> fill(list));
            // A loaded area fills the rows at once. Otherwise a load starts, and the observer
            // fills the rows when entries are posted.
            if (targetArea.isLoaded()) {
                fill(targetArea.getEntries());
            } else {
                targetArea.loadEntriesAsync();
            }
        }
    }

    public MenuItem getItem() {
        return item;
    }

    private void fill(List<? extends Entry> list) {
        if (container.getTag() != this) return;
        // Rows are cleared before the null check, so a null list empties the container.
        container.removeAllViews();
        if (list == null) return;
        int max = item.getGroupInfo().getMaxItemsToDisplay();
        // With max 3 and ten entries, three rows show; with max 800, five rows show; with max 0,
        // none show.
        if (max >= 500) max = DEFAULT_ROWS;
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        for (int i = 0; i < list.size() && i < max; i++) {
            final Entry entry = list.get(i);
            PageLayoutFeaturedContentVerticalItemBinding row = PageLayoutFeaturedContentVerticalItemBinding.inflate(inflater, container, false);
            row.itemTitle.setText(entry.getTitle());
            row.itemTitle.setTextColor(item.getTextColor());
            // The date is preferred over the summary; with neither, the description line is
            // hidden.
            if (entry.getDate() != null) {
                row.itemDescription.setVisibility(View.VISIBLE);
                row.itemDescription.setText(DateUtils.formatMediumDate(owner, entry.getDate()));
            } else if (StringUtils.isNotBlank(entry.getSummary())) {
                row.itemDescription.setVisibility(View.VISIBLE);
                row.itemDescription.setText(entry.getSummary());
            } else {
                row.itemDescription.setVisibility(View.GONE);
            }
            if (entry.hasImageURL()) {
                row.itemImage.setVisibility(View.VISIBLE);
                Glide.with(fragment).load(entry.getImageURL())
                        .placeholder(R.drawable.image_small_rounder_placeholder)
                        .transform(ThemeHelper.getCenterCropTransformation(), ThemeHelper.getSmallRoundedCornersTransformation())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(row.itemImage);
            } else {
                row.itemImage.setVisibility(View.GONE);
            }
            // targetArea is non-null here, since fill is only registered and called after it is
            // set.
            row.getRoot().setOnClickListener(v -> targetArea.showEntry(owner, entry, null));
            container.addView(row.getRoot());
        }
    }
}
