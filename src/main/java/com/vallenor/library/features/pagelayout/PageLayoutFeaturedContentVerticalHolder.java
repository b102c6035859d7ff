/*
 * Binds a page-layout row that lists featured items vertically inside a LinearLayout, but only
 * when the menu item's area in the owner's church is a feed area. For a feed area it shows the
 * title bar, list and view-all button styled from the item's background color and builds a
 * VerticalPagerAdapter over the list container; for any other area it logs a warning and hides the
 * title bar and list.
 */
package com.vallenor.library.features.pagelayout;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenor.library.R;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalBinding;
import com.vallenor.library.model.Church;

public class PageLayoutFeaturedContentVerticalHolder extends AbstractPageLayoutItemHolder<PageLayoutFeaturedContentVerticalBinding> {

    private static final boolean DEBUG = false;

    private static final String  TAG   = PageLayoutFeaturedContentVerticalHolder.class.getSimpleName();

    private VerticalPagerAdapter pagerAdapter;

    public String imageUrl;

    public PageLayoutFeaturedContentVerticalHolder(PageLayoutFeaturedContentVerticalBinding binding, PageLayoutFragment fragment, PageLayoutAdapter owner) {
        super(binding, fragment, owner);
    }

    @Override
    public void bindViewEntry() {
        // The row itself takes no clicks; the view-all button is the click target.
        itemView.setClickable(false);
        itemView.setEnabled(false);

        Church church = owner.getChurch();


        // instanceof is also false when getAreaById returns null, which leads to the warning
        // branch.
        if (church.getAreaById(menuItem.getAreaId()) instanceof AbstractFeedArea) {

            menuItem.getGroupInfo();

            itemView.setBackgroundColor(menuItem.getBackgroundColor());
            TextView title = itemView.findViewById(R.id.title);
            title.setText(menuItem.getTitle());
            themeHelper.setComplementaryTextColor(menuItem.getBackgroundColor(), title);

            binding.titleBar.setVisibility(View.VISIBLE);
            binding.list.setVisibility(View.VISIBLE);
            binding.viewAllButton.setVisibility(View.VISIBLE);
            binding.viewAllButton.setOnClickListener(this);

            themeHelper.setBackgroundShadowedColor(menuItem.getBackgroundColor(), binding.viewAllButton);

            LinearLayout container    = binding.list;

            // A new adapter is built only for a different menu item; rebinding the same item keeps
            // the existing one.
            if (pagerAdapter == null || pagerAdapter.getItem()!=menuItem) {
                pagerAdapter = new VerticalPagerAdapter(this.owner, fragment, container, menuItem);
            }

        } else {
            Log.w(TAG, "Area with id: " + menuItem.getAreaId() + " is not a valid area for church id " + church.getId());
            binding.titleBar.setVisibility(View.GONE);
            binding.list.setVisibility(View.GONE);
        }

    }


}
