/*
 * Binds a featured-content cards row. It colours the row and shows or hides its title bar. It then
 * adds one card view per child straight into a container, using CardsPagerAdapter only to create
 * each card and bind it by index.
 */
package com.vallenor.library.features.pagelayout;

import android.view.View;

import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsBinding;
import com.vallenor.library.util.StringUtils;

/**
 * Binds a featured-content cards row. CardsPagerAdapter makes and binds one card per child of the
 * item; the cards sit in a horizontally scrolling row.
 */
public class PageLayoutFeaturedContentCardsHolder extends AbstractPageLayoutItemHolder<PageLayoutFeaturedContentCardsBinding> {

    private CardsPagerAdapter cardsAdapter;

    public PageLayoutFeaturedContentCardsHolder(PageLayoutFeaturedContentCardsBinding binding, PageLayoutFragment fragment, PageLayoutAdapter owner) {
        super(binding, fragment, owner);
    }

    @Override
    public void bindViewEntry() {
        // Turned off so the row as a whole does not react to taps.
        itemView.setClickable(false);
        itemView.setBackgroundColor(menuItem.getBackgroundColor());

        if (StringUtils.isNotBlank(menuItem.getTitle())) {
            binding.titleBar.setVisibility(View.VISIBLE);
            binding.title.setText(menuItem.getTitle());
            // The title colour is chosen against the same background colour set above.
            themeHelper.setComplementaryTextColor(menuItem.getBackgroundColor(), binding.title);
        } else {
            binding.titleBar.setVisibility(View.GONE);
        }

        // The cards are rebuilt only for another item object.
        if (cardsAdapter == null || cardsAdapter.getItem() != menuItem) {
            // The container is emptied before adding, so rebinding to another item never leaves
            // old cards behind. Cards are bound by index, from 0 to the count minus 1.
            cardsAdapter = new CardsPagerAdapter(owner, fragment, menuItem);
            binding.cardsContainer.removeAllViews();
            for (int i = 0; i < cardsAdapter.getItemCount(); i++) {
                CardsPagerAdapter.CardViewHolder card = cardsAdapter.onCreateViewHolder(binding.cardsContainer);
                binding.cardsContainer.addView(card.itemView);
                card.bindCard(menuItem, i);
            }
        }
    }
}
