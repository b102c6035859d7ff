/*
 * Drives the page-layout list. getItemViewType maps the area's menu type to one of eight view
 * types, using each item's own type for featured content, and onCreateViewHolder builds the
 * matching holder. getItemSpan tells the grid how wide each item is. Bound holders are tracked in
 * a set, so storeState, restoreState and applyStoredState reach every holder on screen. A bundle
 * passed in or restored is applied to each holder as it binds, until applyStoredState drops it.
 */
package com.vallenor.library.features.pagelayout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsBinding;
import com.vallenor.library.databinding.PageLayoutFeaturedContentHorizontalBinding;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalBinding;
import com.vallenor.library.databinding.PageLayoutListViewBinding;
import com.vallenor.library.databinding.PageLayoutSquareBinding;
import com.vallenor.library.databinding.PageLayoutStackedBinding;
import com.vallenor.library.databinding.PageLayoutThumbnailBinding;
import com.vallenor.library.features.common.AbstractAreaItemsAdapter;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.util.ThemeHelper;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The items of a page layout. The area's menu type picks the row kind (square tile, list row,
 * thumbnail row, stacked tile); featured-content layouts pick it per item (banner, cards,
 * horizontal or vertical row). Holders keep state (heights, scroll positions) that the fragment
 * stores and restores through this adapter.
 */
public class PageLayoutAdapter extends AbstractAreaItemsAdapter<MenuItem, PageLayoutArea,
        AbstractPageLayoutItemHolder<? extends ViewBinding>, PageLayoutFragment> {

    /**
     * View-type codes; each one maps to exactly one holder class in onCreateViewHolder.
     */
    private static final int TYPE_SQUARE = 1;
    private static final int TYPE_THUMBNAIL = 2;
    private static final int TYPE_LISTVIEW = 3;
    private static final int TYPE_STACKED = 4;
    private static final int TYPE_BANNER = 5;
    private static final int TYPE_CARDS = 6;
    private static final int TYPE_FEATURED_HORIZONTAL = 7;
    private static final int TYPE_FEATURED_VERTICAL = 8;

    public final ThemeHelper themeHelper;

    /**
     * Holders that are bound and not yet recycled. The LinkedHashSet keeps one entry per holder
     * even when it is rebound, and visits them in the order they were first bound.
     */
    private final Set<AbstractPageLayoutItemHolder<? extends ViewBinding>> boundHolders = new LinkedHashSet<>();
    /**
     * The bundle still waiting to be applied. It is non-null from construction or restoreState
     * until applyStoredState runs.
     */
    private Bundle savedState;

    public PageLayoutAdapter(PageLayoutFragment fragment, Bundle savedInstanceState) {
        super(fragment);
        this.themeHelper = fragment.getThemeHelper();
        this.savedState = savedInstanceState;
    }

    @Override
    public int getItemViewType(int position) {
        // With no area yet, or no menu type, every row falls back to a list row.
        PageLayoutArea area = fragment.getArea();
        PageLayoutArea.MENUTYPE type = area != null ? area.getMenuType() : null;
        if (type == null) type = PageLayoutArea.MENUTYPE.ListView;
        switch (type) {
            case Square:
                return TYPE_SQUARE;
            case Thumbnail:
                return TYPE_THUMBNAIL;
            case Stacked:
                return TYPE_STACKED;
            // Featured content decides per position. A null item counts as a plain Item and so
            // gets a list row. Any item type other than the four named ones becomes a horizontal
            // row.
            case FeaturedContent: {
                MenuItem item = getItem(position);
                switch (item != null ? item.getItemType() : MenuItem.ITEMTYPE.Item) {
                    case Banner:
                        return TYPE_BANNER;
                    case Cards:
                        return TYPE_CARDS;
                    case FeaturedVertical:
                        return TYPE_FEATURED_VERTICAL;
                    case Item:
                        return TYPE_LISTVIEW;
                    default:
                        return TYPE_FEATURED_HORIZONTAL;
                }
            }
            case ListView:
            default:
                return TYPE_LISTVIEW;
        }
    }

    /**
     * The width of the item in the grid: one of two columns for squares, its own span of six for
     * stacked tiles.
     */
    public int getItemSpan(int position) {
        // Only stacked layouts vary the width. A stacked item with span 3 returns 3, and a missing
        // one returns 6; every other layout returns 1.
        PageLayoutArea area = fragment.getArea();
        if (area != null && area.getMenuType() == PageLayoutArea.MENUTYPE.Stacked) {
            MenuItem item = getItem(position);
            return item != null ? item.getSpan() : 6;
        }
        return 1;
    }

    @NonNull
    @Override
    public AbstractPageLayoutItemHolder<? extends ViewBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_SQUARE:
                return new PageLayoutSquareHolder(PageLayoutSquareBinding.inflate(inflater, parent, false), fragment, this);
            case TYPE_THUMBNAIL:
                return new PageLayoutThumbnailHolder(PageLayoutThumbnailBinding.inflate(inflater, parent, false), fragment, this);
            case TYPE_STACKED:
                return new PageLayoutStackedHolder(PageLayoutStackedBinding.inflate(inflater, parent, false), fragment, this);
            // A banner has no layout file. It is a full-width ImageView whose height comes from
            // the fragment's banner helper, or wraps its image when there is no helper.
            case TYPE_BANNER: {
                ImageView banner = new ImageView(parent.getContext());
                banner.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        fragment.getBannerHelper() != null ? fragment.getBannerHelper().getBannerHeight() : ViewGroup.LayoutParams.WRAP_CONTENT));
                banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new BannerPageLayoutHolder(banner, fragment, this, null);
            }
            case TYPE_CARDS:
                return new PageLayoutFeaturedContentCardsHolder(PageLayoutFeaturedContentCardsBinding.inflate(inflater, parent, false), fragment, this);
            case TYPE_FEATURED_VERTICAL:
                return new PageLayoutFeaturedContentVerticalHolder(PageLayoutFeaturedContentVerticalBinding.inflate(inflater, parent, false), fragment, this);
            case TYPE_FEATURED_HORIZONTAL:
                // Only the horizontal holder receives the saved bundle when it is created.
                return new PageLayoutFeaturedContentHorizontalHolder(PageLayoutFeaturedContentHorizontalBinding.inflate(inflater, parent, false), fragment, this, savedState);
            case TYPE_LISTVIEW:
            default:
                return new PageLayoutListViewHolder(PageLayoutListViewBinding.inflate(inflater, parent, false), fragment, this);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractPageLayoutItemHolder<? extends ViewBinding> holder, int position) {
        super.onBindViewHolder(holder, position);
        final MenuItem item = getItem(position);
        // Banner setup is skipped when the item is null, leaving the view as it was created.
        if (holder instanceof BannerPageLayoutHolder && item != null) {
            // A banner row is the item's image; a tap goes where the item points.
            ImageView banner = (ImageView) holder.itemView;
            Glide.with(fragment).load(item.getImageURL())
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(banner);
            // A target of None sets a null listener, which clears any listener left from an
            // earlier item this recycled banner showed.
            banner.setOnClickListener(item.getGotoItemType() == ClickTarget.GOTOITEMTYPE.None ? null
                    : v -> ((ChurchActivity) fragment.getActivity()).handleClick(item));
        }
        // Every bind restores while a bundle is pending, so holders bound after a restore, such as
        // rows scrolled into view, also get their saved state.
        if (savedState != null) {
            holder.restoreState(savedState);
        }
        boundHolders.add(holder);
    }

    @Override
    public void onViewRecycled(@NonNull AbstractPageLayoutItemHolder<? extends ViewBinding> holder) {
        // Removed before the base recycle, so storeState and restoreState only reach holders that
        // are still bound.
        boundHolders.remove(holder);
        super.onViewRecycled(holder);
    }

    /**
     * Lets every shown holder save its state into the bundle.
     */
    public void storeState(Bundle state) {
        // Each holder writes its own state into the one shared bundle, in bind order.
        for (AbstractPageLayoutItemHolder<? extends ViewBinding> holder : boundHolders) {
            holder.storeState(state);
        }
    }

    /**
     * Keeps the bundle for holders bound later and hands it to the ones shown now.
     */
    public void restoreState(Bundle state) {
        // Assigned even when null, so passing null cancels any pending restore for later binds.
        savedState = state;
        if (state == null) return;
        for (AbstractPageLayoutItemHolder<? extends ViewBinding> holder : boundHolders) {
            holder.restoreState(state);
        }
    }

    /**
     * Asks each bound holder to apply what it restored, then drops the bundle, so holders bound
     * afterwards start fresh instead of restoring it again.
     */
    public void applyStoredState() {
        for (AbstractPageLayoutItemHolder<? extends ViewBinding> holder : boundHolders) {
            holder.applyStoredState();
        }
        savedState = null;
    }
}
