/*
 * Shows a page-layout area as a pull-to-refresh list whose layout depends on the area's menu type.
 * When items load with changes, onItemsLoadComplete sets up the banner, background, padding and
 * title, then installs the layout manager from createLayoutManager, which reuses a grid manager
 * when it matches. Holder state travels through itemsStore: saveListState and restoreState hand
 * the bundle to the PageLayoutAdapter, and restoreListState asks the adapter to apply the stored
 * state before the superclass restores the list.
 */
package com.vallenor.library.features.pagelayout;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager;

public class PageLayoutFragment extends AbstractPullToRefreshListAreaFragment<MenuItem, PageLayoutArea, PageLayoutFragment, AbstractPageLayoutItemHolder<? extends ViewBinding>> {

    private static final boolean DEBUG = false;
    private static final String TAG = PageLayoutFragment.class.getSimpleName();

    /**
     * Bundle shared with the adapter for holder state. It starts empty, is replaced by outState on
     * save and by the saved bundle on restore.
     */
    private Bundle itemsStore = new Bundle();

    @Override
    protected void loadAreaBanner() {
        // Nothing to do here
    }

    @Override
    protected void saveListState(Bundle outState) {
        super.saveListState(outState);
        if (outState!=null) {
            // A null outState leaves the existing itemsStore in use, so holder state is still
            // written to it in memory.
            itemsStore = outState;
        }
        if (adapter!=null)
            ((PageLayoutAdapter)adapter).storeState(itemsStore);
    }

    public static PageLayoutFragment newInstance(Bundle args) {
        PageLayoutFragment fragment = new PageLayoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PageLayoutAdapter createAdapter(Bundle savedInstanceState) {
        return new PageLayoutAdapter(this, savedInstanceState);
    }

    @Override
    public void onItemsLoadComplete(boolean changes, int multiplier) {

        // Ignored once the fragment is not live, because the rest touches views and resources.
        if (!isLiveFragment()) {
            return;
        }
        // Area-driven setup runs only on changes, while the super call and setupListeners run
        // either way.
        if (changes) {
            switch (getArea().getMenuType()) {
                case Square:
                case Thumbnail:
                case ListView:
                case FeaturedContent: {
                    // The banner loads only when there is no stored state, passing the first
                    // banner when any exist and null otherwise.
                    if (!hasStoredState()) {
                        if (getArea().getBanners().length>0)
                            loadBanner(getArea().getBannerURL(), getArea().getBanners()[0], !hasStoredState());
                        else                            
                            loadBanner(getArea().getBannerURL(), null, !hasStoredState());
                    }
                } break ;
                // Stacked and any other menu type clear the banner.
                default:
                    clearBanner();
                
            }
            setBackgroundColor(getArea().getBackgroundScreenColor());

            // Only ButtonStyle list views pad the list by the button margin on all sides. Every
            // other case resets the padding to zero, so earlier padding does not linger.
            if (getArea().getMenuType() == PageLayoutArea.MENUTYPE.ListView && getArea().getListViewType() == PageLayoutArea.LISTVIEWTYPE.ButtonStyle) {
                final Resources res = getResources();
                int dp = res.getDimensionPixelSize(R.dimen.pagelayout_listview_button_margin);
                mRecyclerView.setPadding(dp, dp, dp, dp);
            } else {
                mRecyclerView.setPadding(0, 0, 0, 0);
            }

            owner.setTitle(getArea());

            // Stored in the field before it is installed, so the next createLayoutManager can
            // compare against it. A null result, for an unknown type, leaves the recycler's
            // current manager in place.
            LinearLayoutManager layoutManager = createLayoutManager();
            this.layoutManager = layoutManager;
            if (layoutManager != null)
                mRecyclerView.setLayoutManager(layoutManager);
        }
        super.onItemsLoadComplete(changes, multiplier);
        setupListeners();

    }

    @Override
    protected void restoreListState() {
        // The adapter applies holder scroll states before the superclass restores the list state.
        if (adapter!=null) {
            ((PageLayoutAdapter)adapter).applyStoredState();
        }
        super.restoreListState();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // The saved bundle becomes itemsStore, so later saves with a null outState write into it,
        // and the adapter restores from it after the superclass does.
        itemsStore = savedInstanceState;
        super.restoreState(savedInstanceState );
        if (adapter != null) {
            ((PageLayoutAdapter)adapter).restoreState(itemsStore);
        }
    }

    /**
     * Span size per position comes from the adapter, or 0 while no adapter exists. It feeds both
     * grid managers, where a span of 2 fills a Square row and 6 fills a Stacked row.
     */
    public final GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {

        @Override
        public int getSpanSize(int position) {
            return adapter!=null ? ((PageLayoutAdapter)adapter).getItemSpan(position) : 0;
        }
    };


    /**
     * Returns a LayoutManager according to the set area, reusing the current grid one when it fits.
     *
     * @return LinearLayoutManager instance, or null for an unknown menu type.
     */
    @Override
    protected LinearLayoutManager createLayoutManager() {
        // Checked before the switch, since switching on a null enum throws a NullPointerException.
        if (getArea().getMenuType() == null)
            return null;

        switch (getArea().getMenuType()) {
            case Thumbnail:
                return super.createLayoutManager();
            case Square: {
                // Square
                if (layoutManager!=null && NpaGridLayoutManager.class.equals(layoutManager.getClass()) && ((NpaGridLayoutManager)layoutManager).getSpanCount()==2) {
                    return layoutManager;
                } else {
                    NpaGridLayoutManager gridLayoutManager= new NpaGridLayoutManager(owner, 2, GridLayoutManager.VERTICAL, false);
                    gridLayoutManager.setSpanSizeLookup(mSpanSizeLookup);
                    return gridLayoutManager;
                }
            }
            case Stacked: {
                // stacked
                if (layoutManager!=null && NpaGridLayoutManager.class.equals(layoutManager.getClass()) && ((NpaGridLayoutManager)layoutManager).getSpanCount()==6) {
                    return layoutManager;
                } else {
                    NpaGridLayoutManager gridLayoutManager = new NpaGridLayoutManager(owner, 6, GridLayoutManager.VERTICAL, false);
                    gridLayoutManager.setSpanSizeLookup(mSpanSizeLookup);
                    return gridLayoutManager;
                }
            }
            case ListView:
                return super.createLayoutManager();
            case FeaturedContent:
                return super.createLayoutManager();
            default:
                // Unknown
                return null;

        }

    }

}
