/*
 * Supplies the cards for one horizontal row of a page layout. The constructor picks the source
 * once: either the menu item's fixed children, or the entries of a feed area. A feed area is
 * observed for the fragment's view lifetime, and setEntries trims what it posts.
 * HorizontalCardListHolder binds each card and reports taps back through onClick.
 */
package com.vallenor.library.features.pagelayout;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.databinding.HorizontalCardListItemBinding;
import com.vallenor.library.features.common.HorizontalCardListHolder;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of a featured-content horizontal row: the item's own children when it has any,
 * otherwise the newest entries of its target area (at most maxItemsToDisplay). The area is loaded
 * when needed and the cards follow its entries.
 */
public class HorizontalPagerAdapter extends RecyclerView.Adapter<HorizontalCardListHolder>
        implements HorizontalCardListHolder.OnClickListener {

    private final ChurchActivity owner;
    private final PageLayoutFragment fragment;
    private final MenuItem item;
    private final int cardWidth;
    private final int cardHeight;
    private final List<Entry> entries = new ArrayList<>();
    /**
     * Set only when the cards come from a feed area. It stays null for rows built from children,
     * so onClick then ignores any entry that is not a menu item.
     */
    private AbstractBasicFeedArea<?> targetArea;

    public HorizontalPagerAdapter(ChurchActivity owner, PageLayoutFragment fragment, MenuItem item, int cardWidth, int cardHeight) {
        this.owner = owner;
        this.fragment = fragment;
        this.item = item;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;

        // Children take precedence: when the item has any, the area is never looked up or
        // observed, and the list stays fixed.
        if (!item.getGroupInfo().getChildren().isEmpty()) {
            entries.addAll(item.getGroupInfo().getChildren());
        } else {
            AbstractArea area = owner.getChurch().getAreaById(item.getAreaId());
            // A missing area, or one that is not a basic feed area, leaves the row with no cards.
            if (area instanceof AbstractBasicFeedArea) {
                targetArea = (AbstractBasicFeedArea<?>) area;
                targetArea.getEntriesLiveData().observe(fragment.getViewLifecycleOwner(), list -> setEntries(list));
                // A loaded area fills the row at once. An unloaded one starts a load, and the
                // observer above fills the row when new entries are posted.
                if (targetArea.isLoaded()) {
                    setEntries(targetArea.getEntries());
                } else {
                    targetArea.loadEntriesAsync();
                }
            }
        }
    }

    /**
     * Replaces the cards with the first max entries of the list, in order. A null list clears the
     * row, and a max of 0 or less leaves it empty. With max 4 and ten entries, four cards show.
     */
    private void setEntries(List<? extends Entry> list) {
        entries.clear();
        if (list != null) {
            int max = item.getGroupInfo().getMaxItemsToDisplay();
            for (Entry e : list) {
                if (entries.size() >= max) break;
                entries.add(e);
            }
        }
        // A whole-list refresh, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    public MenuItem getItem() {
        return item;
    }

    @NonNull
    @Override
    public HorizontalCardListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HorizontalCardListItemBinding binding = HorizontalCardListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new HorizontalCardListHolder(binding, fragment, this, cardWidth, cardHeight);
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalCardListHolder holder, int position) {
        holder.bind(entries.get(position));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * A child item goes where it points; an area entry opens in its area.
     */
    @Override
    public void onClick(Entry entry) {
        if (entry instanceof MenuItem) {
            if (((MenuItem) entry).getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
                owner.handleClick((MenuItem) entry);
            }
        } else if (targetArea != null) {
            targetArea.showEntry(owner, entry, null);
        }
    }
}
