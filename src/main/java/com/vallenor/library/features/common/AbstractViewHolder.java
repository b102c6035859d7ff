/*
 * Base RecyclerView holder that keeps an optional view binding. Built from a binding, it registers
 * itself as the item's click listener; built from a plain view, it clears that listener. onClick
 * does nothing until a subclass overrides it. loadImage loads a URL through Glide with a
 * placeholder, center-crop plus small rounded corners, and a cross-fade.
 */
package com.vallenor.library.features.common;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.R;
import com.vallenor.library.util.ThemeHelper;

public abstract class AbstractViewHolder<VDB extends ViewBinding>
    extends RecyclerView.ViewHolder
    implements View.OnClickListener {

    private static final String TAG = AbstractViewHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    public final VDB binding;

    public AbstractViewHolder(VDB vdb) {
        super(vdb.getRoot());
        binding = vdb;
        itemView.setOnClickListener(this);
    }

    /**
     * No binding is kept, and clicks on the item are not handled.
     */
    public AbstractViewHolder(View itemView) {
        super(itemView);
        binding = null;
        itemView.setOnClickListener(null);
    }

    /**
     * The Glide request is tied to the given fragment's lifecycle.
     */
    protected void loadImage(Fragment fragment, String imageURL, ImageView into) {
        ((RequestBuilder) ((RequestBuilder) Glide.with(fragment)
                .load(imageURL)
                .placeholder(R.drawable.image_small_rounder_placeholder))
                .transform(ThemeHelper.getCenterCropTransformation(),
                        ThemeHelper.getSmallRoundedCornersTransformation()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(into);
    }

    @Override
    public void onClick(View v) {
    }
}
