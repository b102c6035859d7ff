/*
 * Adapts a feed area's entries to a horizontal RecyclerView of cards. The constructor copies the
 * entries once. Each created HorizontalCardListHolder is given the same fragment, click listener
 * and card size, and binding hands it the entry at its position.
 */
package com.vallenor.library.features.common;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.databinding.HorizontalCardListItemBinding;
import com.vallenor.library.model.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of cards, one per entry of a feed area, all of the same size. The entries are
 * taken when the adapter is made.
 */
public class HorizontalAreaItemsCardAdapter<I extends Entry> extends RecyclerView.Adapter<HorizontalCardListHolder> {

    private final ChurchActivity owner;
    private final Fragment fragment;
    private final HorizontalCardListHolder.OnClickListener listener;
    private final int cardWidth;
    private final int cardHeight;
    /**
     * A private copy: entries the area gains later appear only in a new adapter.
     */
    private final List<I> items = new ArrayList<>();

    public HorizontalAreaItemsCardAdapter(ChurchActivity owner, Fragment fragment,
                                          HorizontalCardListHolder.OnClickListener listener,
                                          int cardWidth, int cardHeight, AbstractBasicFeedArea<I> area) {
        this.owner = owner;
        this.fragment = fragment;
        this.listener = listener;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        // A null area gives an empty strip.
        if (area != null) {
            items.addAll(area.getEntries());
        }
    }

    @NonNull
    @Override
    public HorizontalCardListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HorizontalCardListItemBinding binding = HorizontalCardListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // Every card gets the width and height given to the constructor, whatever the layout file
        // sets; the fragment is the one Glide loads images for.
        return new HorizontalCardListHolder(binding, fragment, listener, cardWidth, cardHeight);
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalCardListHolder holder, int position) {
        // Binding replaces the holder's entry, so a recycled card shows and reports the new one.
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
