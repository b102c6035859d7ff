/*
 * Shows one entry as a fixed-size card and reports taps on it. The constructor forces the card
 * size and registers the holder itself as the card's click listener. bind stores the entry, fills
 * the title and play sign, and loads or clears the image with Glide tied to the fragment. onClick
 * passes the stored entry to the OnClickListener.
 */
package com.vallenor.library.features.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.R;
import com.vallenor.library.databinding.HorizontalCardListItemBinding;
import com.vallenor.library.model.Entry;
import com.vallenor.library.util.ThemeHelper;

/**
 * One card of a horizontal strip: a 16:9 image (with a play sign for videos) over the title. A tap
 * hands the card's entry to the listener.
 */
public class HorizontalCardListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Told which entry's card was tapped.
     */
    public interface OnClickListener {
        void onClick(Entry item);
    }

    private final HorizontalCardListItemBinding binding;
    private final Fragment fragment;
    private final OnClickListener listener;
    private Entry item;

    public HorizontalCardListHolder(@NonNull HorizontalCardListItemBinding binding, @NonNull Fragment fragment,
                                    OnClickListener listener, int cardWidth, int cardHeight) {
        super(binding.getRoot());
        this.binding = binding;
        this.fragment = fragment;
        this.listener = listener;
        // The inflated root may come without layout params; then new RecyclerView params are made,
        // and in both cases width and height are overwritten with the card size.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params == null) {
            params = new RecyclerView.LayoutParams(cardWidth, cardHeight);
        }
        params.width = cardWidth;
        params.height = cardHeight;
        itemView.setLayoutParams(params);
        // Taps are taken on the card view, not on the whole item view.
        binding.cardView.setOnClickListener(this);
    }

    public Entry getItem() {
        return item;
    }

    public void bind(Entry item) {
        this.item = item;
        binding.itemTitle.setText(item.getTitle());
        // The play sign shows only for entries with a video URL.
        binding.playAction.setVisibility(item.hasVideoURL() ? View.VISIBLE : View.GONE);
        if (item.hasImageURL()) {
            Glide.with(fragment)
                    .load(item.getImageURL())
                    .placeholder(R.drawable.image_small_rounder_placeholder)
                    .transform(ThemeHelper.getCenterCropTransformation(), ThemeHelper.getSmallRoundedCornersTransformation())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(binding.itemImage);
        } else {
            // Clearing cancels any image request still pending for this recycled view, so an
            // earlier entry's image cannot land on this card.
            Glide.with(fragment).clear(binding.itemImage);
            binding.itemImage.setImageResource(R.drawable.image_small_rounder_placeholder);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap before bind or without a listener does nothing.
        if (item != null && listener != null) {
            listener.onClick(item);
        }
    }
}
