/*
 * Shows an area's entries in a pull-to-refresh RecyclerView under a collapsing app bar with a
 * banner, and adds a floating action button helper for areas that support one. onCreateView
 * inflates the layout, builds the layout manager, decoration and adapter, installs the refresh and
 * load-more listeners, loads the banner and starts observing the area through a FeedAreaViewModel.
 * setArea hands each area result to onItemsLoadComplete, which refreshes the adapter and reapplies
 * a pending scroll position. A swipe calls startLoad(0), which runs a full refresh, and reaching
 * the list end loads the next page through loadMore. List position, banner details and background
 * color are kept in fields while the view is destroyed and recreated, and some of them also go
 * into the saved-instance bundle.
 */
package com.vallenor.library.features.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.FabHelper;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.NetworkState;
import com.vallenor.library.view.EndlessRecyclerViewScrollListener;
import com.vallenor.library.view.NpaLinearLayoutManager;
import com.vallenor.library.viewmodel.ChurchViewModel;
import com.vallenor.library.viewmodel.FeedAreaViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;

/**
 * Subclasses supply the adapter through createAdapter; the owner is a ChurchActivity and the area
 * must be a feed area of entries of type I.
 */
public abstract class AbstractPullToRefreshListAreaFragment<I extends Entry, A extends AbstractBasicFeedArea<I>,
        F extends AbstractFragment<?,?>, VH extends AreaItemHolder<I,?,?, ?>>
        extends AbstractFragment<A, ChurchActivity> {
    private static final String TAG = AbstractPullToRefreshListAreaFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Key for the layout manager's state in the saved-instance bundle, written by saveListState
     * and read back by restoreState.
     */
    private static final String SAVEDSTATE_RECYCLER = "SAVEDSTATE_RECYCLER";
    private static final String SAVEDSTATE_BANNER_URL = "SAVEDSTATE_BANNER_URL";
    private static final String SAVEDSTATE_BANNER_HEIGHT = "SAVEDSTATE_BANNER_HEIGHT";

    /**
     * Key for the background color last set through setBackgroundColor, written in
     * onSaveInstanceState.
     */
    private static final String SAVEDSTATE_BGCOLOR = "SAVEDSTATE_BGCOLOR";

    protected Toast loadingToast;
    /**
     * Created in onCreate from this fragment's ViewModelProvider under the key areaId, so each
     * area id gets its own instance.
     */
    private FeedAreaViewModel<A, I> areaViewModel;

    public RecyclerView mRecyclerView;
    protected RecyclerView.ItemDecoration itemDecoration;
    protected LinearLayoutManager layoutManager;
    protected AbstractAreaItemsAdapter<I,A,VH,? extends AbstractPullToRefreshListAreaFragment<I,A,F,VH>> adapter;
    protected int scrollTargetPosition = RecyclerView.NO_POSITION;

    /**
     * Held across view recreations: the first view stores its pool here, and later views are given
     * the same pool.
     */
    private RecyclerView.RecycledViewPool mRecycledViewPool;
    protected SwipeRefreshLayout swipeRefresh;

    /**
     * Layout manager state waiting to be reapplied; restoreListState sets it to null once applied,
     * so a non-null value means a restore is still pending.
     */
    private Parcelable mSavedListState;
    /**
     * True when onPause saved the list state while a view existed; onResume then drops that state
     * because the list kept its own position.
     */
    private boolean mListStateSavedOnPause;

    /**
     * Banner fields captured when the list state is saved, used by restoreListState to rebuild the
     * banner without waiting for a fresh request.
     */
    private int mSavedBgColor;
    private int mSavedBannerHeight;
    private String mSavedBannerUrl;
    private ClickTarget mSavedBannerClickTarget;
    private Bitmap mSavedBanner;

    /**
     * Last update time and entry count of the accepted area; shouldAreaUpdate compares new areas
     * against these two values.
     */
    protected long lastAreaUpdate;
    protected int entryCount;
    /**
     * The church's update time, captured just before a home-area refresh and later passed to
     * shouldChurchUpdate.
     */
    protected long churchUpdatedTime;
    /**
     * Set by the swipe gesture and cleared after every completion; while it is true, a failed load
     * shows a snackbar.
     */
    private boolean refreshing;
    protected EndlessRecyclerViewScrollListener scrollListener;
    boolean loadingMore;
    protected AppBarLayout appBar;
    protected CollapsingToolbarLayout collapsingToolbar;
    /**
     * Created in onStart for FabAwareArea areas; fabInitialized makes sure setupChurch runs on the
     * first resume after creation.
     */
    private FabHelper fab = null;
    private boolean fabInitialized = false;

    protected abstract AbstractAreaItemsAdapter<I, A, VH,
            ? extends AbstractPullToRefreshListAreaFragment<I, A, F, VH>> createAdapter(Bundle bundle);

    protected View rootView;

    /**
     * selectArea reports whether the selection changed. The observer is bound to the view
     * lifecycle, so each new view registers it again. onCreateView restores the list state right
     * away only when this method returns false.
     */
    protected boolean observeArea() {
        LiveData<A> areaLive = areaViewModel.getArea();
        boolean changed = areaViewModel.selectArea(getChurch(), areaId);
        areaLive.observe(getViewLifecycleOwner(), getOnAreaChange());
        return changed;
    }

    protected int getLayoutResId() {
        // if the area implements FabAwareArea use the Fab enabled layout
        return getArea() instanceof AbstractArea.FabAwareArea ? R.layout.fragment_pulllist_fab: R.layout.fragment_pulllist;
    }

    /**
     * Nothing happens, and the saved URL and target stay as they were, when the layout has no app
     * bar. The bitmap arrives later through onBannerFinish.
     */
    protected void loadBanner(String bannerURL, ClickTarget target, boolean makeRequest) {
        if(this.appBar != null) {
            mSavedBannerUrl = bannerURL;
            mSavedBannerClickTarget = target;
            getBannerHelper().setBanner(this, appBar, bannerURL, target, onBannerFinish, makeRequest);
        }
    }

    protected void loadAreaBanner() {
        A area = getArea();
        if (area != null) {
            // Uses the area's URL but the click target saved earlier, which is null on the first
            // load.
            loadBanner(area.getBannerURL(), mSavedBannerClickTarget, true);
        }
    }

    /**
     * Set up list listeners
     *
     */
    protected void setupListeners(){

        // A layout without swipe_refresh gets neither the refresh listener nor the load-more
        // listener.
        if (swipeRefresh != null && layoutManager != null) {
            swipeRefresh.setOnRefreshListener(() -> {
                // The callback can arrive after the fragment has been detached, so it does nothing
                // unless the fragment is still added.
                if (isAdded()) {
                    if (DeviceUtil.isOnline(application)) {
                        refreshing = true;
                        startLoad(0);
                    } else {
                        owner.showNoConnectivityDialog();
                        // No load is started while offline, so the spinner shown by the gesture
                        // has to be cleared here.
                        clearListRefreshingState();
                    }
                }
            });

            // Load-more is enabled when either the area or the fragment implements the
            // SupportsLoadMore marker.
            if (getArea() instanceof AbstractArea.SupportsLoadMore || this instanceof AbstractArea.SupportsLoadMore) {
                // Created once per fragment and bound to the layout manager present at that
                // moment, then added to each new RecyclerView.
                if (scrollListener == null) scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                        // Scrolls to the first fully visible item before the next page is
                        // requested, so the list stays anchored there.
                        int position = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        mRecyclerView.getLayoutManager().scrollToPosition(position);
                        loadMore(page);
                    }
                };
                mRecyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    protected void showLoadingMoreToast() {
        // Any earlier toast is cancelled first, so only one loading toast is held at a time.
        cancelLoadingToast();
        loadingToast = owner.loadingToast(R.string.fragment_area_loading_more_results);
    }

    /**
     * A null bundle keeps the state in memory only, which loadMore, onPause and onDestroyView rely
     * on. The banner height is reset to 0 first, so a missing banner view is recorded as height 0.
     */
    protected void saveListState(Bundle bundle) {
        if (layoutManager != null) {
            mSavedListState = layoutManager.onSaveInstanceState();
            if (bundle != null) {
                bundle.putParcelable(SAVEDSTATE_RECYCLER, mSavedListState);
            }
        }
        mSavedBannerHeight = 0;
        if (getView() != null) {
            View bannerParent = getView().findViewById(R.id.banner_container);
            if (bannerParent != null) {
                ImageView view = bannerParent.findViewById(R.id.banner);
                if (view != null) {
                    mSavedBannerHeight = view.getLayoutParams().height;
                }
            }
        }
    }

    @Override
    protected void updateChurch(@Nullable Church church) {
        super.updateChurch(church);

        // The theme color goes to the refresh spinner; the toolbar scrim gets it only when the
        // swipe layout is also present.
        if (church != null && getChurch() != null) {
            if (swipeRefresh != null) {
                // inject theme color
                swipeRefresh.setColorSchemeColors(getChurch().getThemeColor());
                if (collapsingToolbar != null) {
                    collapsingToolbar.setContentScrimColor(getChurch().getThemeColor());
                }
            }
        }
    }

    /**
     * Updates the flags now and once more after the next layout, when item positions are known.
     * The listener removes itself, so each call adds only a one-shot check.
     */
    public void checkScrollAvailable() {
        if (collapsingToolbar != null && mRecyclerView != null && layoutManager != null) {
            updateAppBarScrollFlags();
            mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    mRecyclerView.removeOnLayoutChangeListener(this);
                    updateAppBarScrollFlags();
                }
            });
        }
    }

    public AbstractAreaItemsAdapter<I, A, VH, ?> getAdapter() {
        return adapter;
    }

    public FeedAreaViewModel<A, I> getAreaViewModel() {
        return areaViewModel;
    }

    public boolean hasStoredState() {
        return layoutManager != null && mSavedListState != null;
    }

    /**
     * Saves the position before loading so that onItemsLoadComplete can restore it once the new
     * page is in the adapter.
     */
    public void loadMore(int page) {
        saveListState(null);
        startLoad(page);
    }

    @Override
    public boolean onBackPressed() {
        // The FAB helper is asked first; if it does not consume the back press, the call falls
        // through to super.
        return fab != null && fab.onBackPressed() || super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        areaViewModel = new ViewModelProvider(this).get(areaId, FeedAreaViewModel.class);

        // State is restored here and again in onViewCreated, where the second restore happens only
        // once a church is present.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Without an area only an empty layout is inflated, so the list fields stay null and the
        // area and network state are not observed.
        if(getArea() == null) {
            rootView = inflater.inflate(R.layout.fragment_empty, container, false);
            return rootView;
        }
        rootView = inflater.inflate(getLayoutResId(), container, false);

        setBannerHelper(new BannerHelper(owner));

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        appBar = rootView.findViewById(R.id.app_bar);
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
        mRecyclerView = rootView.findViewById(R.id.itemsRecyclerView);

        mRecyclerView.setHasFixedSize(true);

        // May return the manager kept from the previous view instead of a new one.
        layoutManager = createLayoutManager();
        if (layoutManager != null) {
            mRecyclerView.setLayoutManager(layoutManager);
        }

        itemDecoration = createItemDecoration(getArea());
        if (itemDecoration != null) {
            mRecyclerView.addItemDecoration(itemDecoration);
        }

        // Shares one pool across views so that pooled holders outlive a single view.
        if (mRecycledViewPool != null) {
            mRecyclerView.setRecycledViewPool(mRecycledViewPool);
        } else {
            mRecycledViewPool = mRecyclerView.getRecycledViewPool();
        }

        // create adapter if needed
        if (adapter == null) {
            // onDestroyView sets the adapter to null, so a new one is normally created for each
            // view, and it receives the saved state.
            adapter = createAdapter(savedInstanceState);
        }
        // Avoids setting the same adapter on the RecyclerView again.
        if ( adapter != null && adapter != mRecyclerView.getAdapter() ) {
            mRecyclerView.setAdapter(adapter);
        }

        setupListeners();

        // show main area banner
        loadAreaBanner();

        // wait for area load
        if (!observeArea()) {
            // area selection did not change, so reload list state
            restoreListState();
        }

        // The refresh spinner and layout suppression follow the view model's network status.
        areaViewModel.networkStatus.observe(getViewLifecycleOwner(), onNetworkStateChange);

        return rootView;
    }

    /**
     * When using RecyclerView, it should be properly cleaned up in
     * the appropriate fragment lifecycle overrides. Failing to do so can result in
     * memory leaks. These leaks are synthesized as OOMs or error messages relating
     * to pooled views being bound to dead adapters in the logs.
     */
    @Override
    public void onDestroyView() {
        // Keeps the scroll position in memory for the next view. The flag is cleared so that
        // onResume will not discard that state. The layout manager is detached because the same
        // instance may be attached to the next RecyclerView, and a manager can belong to only one
        // RecyclerView at a time.
        saveListState(null);
        mListStateSavedOnPause = false;
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(null);
        }
        rootView = null;
        mRecyclerView = null;
        adapter = null;
        swipeRefresh = null;
        appBar = null;
        collapsingToolbar = null;
        fab = null;
        fabInitialized = false;
        super.onDestroyView();
    }

    /**
     * Does nothing without a swipe layout or a live fragment. From setArea, entriesPerPage is the
     * entry count divided by 20, so 45 entries give 2 and 10 entries give 0.
     */
    public void onItemsLoadComplete(boolean isSuccess, int entriesPerPage) {
        if (swipeRefresh != null && isLiveFragment()) {
            cancelLoadingToast();
            if (isSuccess) {
                // refresh complete, update position and adapter
                if (entriesPerPage == 0) {
                    // A value of 0 resets the endless listener, so paging starts again from the
                    // beginning.
                    if (scrollListener != null) {
                        scrollListener.resetState();
                    }
                }
                if (adapter != null) {
                    checkScrollAvailable();
                    adapter.refreshAdapter(entriesPerPage, 0);
                    adapter.notifyDataSetChanged();
                }
            } else if (refreshing) {
                // When called from setArea, a false value means the area did not change; the
                // snackbar appears only during a user-started refresh.
                Snackbar.make(getView(), R.string.area_not_updated_snack_message, Snackbar.LENGTH_LONG).show();
            }

            refreshing = false;
            // Restored after the adapter has been refreshed, so the saved position refers to the
            // loaded items.
            if (hasStoredState()) {
                restoreListState();
            }

            if (fab != null && getChurch() != null && isSuccess) {
                fab.setupChurch(getChurch());
            }
        }
    }

    @Override
    public void onPause() {
        if (fab != null) {
            fab.onPause();
        }
        super.onPause();
        saveListState(null);
        // Set only when a view exists, since only then does the list keep its own position.
        mListStateSavedOnPause = getView() != null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListStateSavedOnPause) {
            // The view was kept, so the list still holds its own position.
            mListStateSavedOnPause = false;
            mSavedListState = null;
        }
        if (fab != null) {
            // Runs setupChurch once per FAB helper, on the first resume after onStart created it.
            if (!fabInitialized) {
                fabInitialized = true;
                fab.setupChurch(getChurch());
            }
            fab.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the list state and background color are written here; the banner fields live in
        // memory only.
        saveListState(outState);
        outState.putInt(SAVEDSTATE_BGCOLOR, mSavedBgColor);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getArea() != null) {
            // Logs the area on every start, as well as whenever setArea accepts a new area.
            Stats.logArea(getChurch(), getArea());
        }

        // The helper is dropped in onDestroyView, so a new one is built for each view unless the
        // activity is finishing.
        if (getArea() instanceof AbstractArea.FabAwareArea && fab == null && !owner.isFinishing()) {
            fab = new FabHelper(owner, this, getView());
            fabInitialized = false;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        observeChurch();
        // Without a church yet, only the state restored in onCreate remains.
        if (getChurch() == null) return;

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    /**
     * Runs only while a list state is pending and a view exists, so the banner is rebuilt only
     * together with the list position. A saved bitmap is applied directly. Otherwise the saved URL
     * is loaded again without a request, and when no URL was saved the banner is cleared.
     */
    protected void restoreListState() {
        if (hasStoredState() && getView() != null) {
            if (mSavedListState != null && layoutManager != null) {
                layoutManager.onRestoreInstanceState(mSavedListState);
                // The saved background color is reapplied together with the scroll position.
                swipeRefresh.setBackgroundColor(mSavedBgColor);
                mSavedListState = null;
            }

            if (mSavedBannerUrl != null && getView() != null) {
                View container = getView().findViewById(R.id.banner_container);
                if (container != null) {
                    ImageView view = container.findViewById(R.id.banner);
                    if (view != null) {
                        view.getLayoutParams().width = getBannerHelper().getBannerWidth();
                        view.getLayoutParams().height = mSavedBannerHeight;
                        if (mSavedBanner != null) {
                            getBannerHelper().setImageViewSize(view, mSavedBanner, mSavedBannerClickTarget);
                            view.setImageBitmap(mSavedBanner);
                        } else {
                            loadBanner(mSavedBannerUrl, mSavedBannerClickTarget, false);
                        }
                    }
                }
            } else {
                clearBanner();
            }
        }
    }

    protected void cancelLoadingToast() {
        if (loadingToast != null) {
            loadingToast.cancel();
            loadingToast = null;
        }
    }

    protected void restoreState(@NonNull Bundle savedInstanceState) {
        // Get the previous state from savedInstanceState
        mSavedListState = savedInstanceState.getParcelable(SAVEDSTATE_RECYCLER);
        // getInt returns 0 when no color was saved.
        mSavedBgColor = savedInstanceState.getInt(SAVEDSTATE_BGCOLOR);
    }

    protected void clearBanner() {
        // Also records null as the saved URL and target through loadBanner.
        loadBanner(null, null, false);
    }

    /**
     * Example: with 10 items and item 9 as the last fully visible one, the result is true; with
     * item 7, it is false. A missing layout manager counts as being at the end.
     */
    protected boolean isListAtEnd() {
        LinearLayoutManager linearLayoutManager;
        int lastFullyVisible;
        // An empty list counts as being at its end
        boolean result = true;
        if (mRecyclerView.getAdapter().getItemCount() != 0) {
            linearLayoutManager =
                    (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                lastFullyVisible = linearLayoutManager
                        .findLastCompletelyVisibleItemPosition();
                if (lastFullyVisible < mRecyclerView.getAdapter().getItemCount() - 1) {
                    result = false;
                }
            }
        }
        return result;
    }

    protected void updateAppBarScrollFlags() {
        boolean isAtEnd = isListAtEnd();
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        // When everything fits or the list is at its end, the bar is expanded and given only the
        // snap flag; without the scroll flag the bar no longer scrolls away. Otherwise, scroll
        // plus exit-until-collapsed lets the bar collapse.
        if (isAtEnd) {
            appBar.setExpanded(true, true);
            // Layout params are set again only when the flags actually differ.
            if (params.getScrollFlags() != AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP) {
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                collapsingToolbar.setLayoutParams(params);
            }
        } else {
            int collapsingFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED;
            if (params.getScrollFlags() != collapsingFlags) {
                params.setScrollFlags(collapsingFlags);
                collapsingToolbar.setLayoutParams(params);
            }
        }
    }

    protected LinearLayoutManager createLayoutManager() {
        // Reuses the old manager only when its class is exactly NpaLinearLayoutManager; a subclass
        // instance is replaced with a new manager.
        if (layoutManager != null && NpaLinearLayoutManager.class.equals(layoutManager.getClass())) {
            return layoutManager;
        }
        LinearLayoutManager manager = new NpaLinearLayoutManager(owner);
        manager.setOrientation(RecyclerView.VERTICAL);
        return manager;
    }

    /**
     * Hook for subclasses; a null result adds no decoration.
     */
    protected RecyclerView.ItemDecoration createItemDecoration(A area) {
        // No item decoration by default.
        return null;
    }

    /**
     * An offset of 0 runs a full refresh, while a positive offset loads that page and shows the
     * loading-more toast. For a home area after a swipe, the church is fetched again and the area
     * refresh follows when the church data arrives. Otherwise the observer is called directly with
     * the current church, so the area refresh takes the same path.
     */
    protected void startLoad(int offset) {
        loadingMore = false;
        cancelLoadingToast();
        if (offset > 0) {
            showLoadingMoreToast();
        }
        if (offset == 0) {
            if (refreshing && getArea().isHomeArea()) {
                // refresh main church data along with area content
                ChurchViewModel churchModel = application.getChurchViewModel();
                LiveData<Church> churchLiveData = churchModel.getChurch();
                // Removed before being added again, so the observer is never registered twice.
                churchLiveData.removeObserver(onChurchForAreaRefreshChange);
                ignoreChurchUpdateEvent = false;
                // Captures the current update time so that the refreshed church can be compared
                // against it.
                churchUpdatedTime = getChurch().getUpdated().getTime();
                churchLiveData.observe(getViewLifecycleOwner(), onChurchForAreaRefreshChange);
                churchModel.refreshChurch();
            } else {
                // use ViewModel to refresh using same method that a church update would
                ignoreChurchUpdateEvent = false;
                onChurchForAreaRefreshChange.onChanged(getChurch());
            }
        } else {
            areaViewModel.loadAreaPage(offset);
        }
    }

    public void selectEntry(I entry) {
        // Selections are ignored when the fragment is not live. Only ClickTarget entries whose
        // goto type is not None are passed to the activity.
        if (!AbstractFragment.Companion.isLiveFragment(owner, this)) {
            return;
        }
        if (entry instanceof ClickTarget) {
            if (((ClickTarget) entry).getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
                owner.handleClick((ClickTarget) entry);
            }
        }
    }

    @Override
    public void setArea(@Nullable A area) {
        // A null area never counts as changed and leaves the stored time and count as they were.
        // onItemsLoadComplete runs in every case, with the change flag as its success value.
        boolean areaChanged = shouldAreaUpdate(area);

        if (areaChanged) {
            super.setArea(area);
            if (area != null) {
                Stats.logArea(getChurch(), getArea());
                // An area without a last-update value is stored as time 0.
                lastAreaUpdate = getArea().getLastUpdate() != null ? getArea().getLastUpdate().getTime() : 0;
                entryCount = getArea().getEntriesCount();
            }
        }

        onItemsLoadComplete(areaChanged, entryCount / 20);
    }

    /**
     * Requires rootView to be present; the color is also kept for restoring and for the bundle.
     */
    public void setBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
        mSavedBgColor = color;
    }

    /**
     * Example: with a stored time of 1000 and 20 entries, a new area with time 1000 and 20 entries
     * returns false, and one with 21 entries returns true. A null lastUpdate always returns true.
     */
    public boolean shouldAreaUpdate(A newArea) {
        long lastTime = this.lastAreaUpdate;
        return newArea != null && (newArea.getLastUpdate() == null || newArea.getLastUpdate().getTime() != lastTime || entryCount != newArea.getEntriesCount());
    }

    /**
     * Observer to capture a change in the NetworkStatus to show or hide to refresh spinner
     */
    private Observer<NetworkState.Status> onNetworkStateChange = networkStatus -> {
        // NO_CONNECTION also clears the spinner and adds a warning toast.
        switch (networkStatus) {
            case RUNNING:
                setListRefreshingState();
                break;
            case SUCCESS:
            case FAILED:
                clearListRefreshingState();
                break;
            case NO_CONNECTION :
                clearListRefreshingState();
                owner.warningToast(R.string.warning_no_connection);
                break;
            default:
                break;
        }
    };

    /**
     * One-shot guard: startLoad resets it, and the first church event handled sets it again.
     */
    private boolean ignoreChurchUpdateEvent;
    private void clearListRefreshingState() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        // Lifts the layout suppression that setListRefreshingState applies.
        mRecyclerView.suppressLayout(false);
    }

    private void setListRefreshingState() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
        // Suppression is posted to run later and is applied only if the list is still refreshing
        // at that point.
        mRecyclerView.post(() -> {
            // just in case we became detached
            if (mRecyclerView != null && (swipeRefresh == null || swipeRefresh.isRefreshing())) {
                mRecyclerView.suppressLayout(true);
            }
        });
    }

    /**
     * Keeps the bitmap so restoreListState can apply it without a request, then re-evaluates the
     * app bar scroll flags.
     */
    private final BannerHelper.BannerListener onBannerFinish = new BannerHelper.BannerListener() {
        @Override
        public void onFinish(Bitmap banner) {
            mSavedBanner = banner;
            checkScrollAvailable();
        }
    };

    /**
     * Handles one event per startLoad and then detaches itself. For a home area, refreshing
     * becomes the negation of shouldChurchUpdate for the church's id, the captured time and the
     * new church. When that call returns true, an unchanged area result shows no snackbar. Every
     * handled event ends in refreshArea.
     */
    private final Observer<Church> onChurchForAreaRefreshChange = new Observer<Church>() {
        @Override
        public void onChanged(Church church) {
            if (!ignoreChurchUpdateEvent) {
                ignoreChurchUpdateEvent = true;
                owner.getChurchLiveData().removeObserver(this);
                if (getArea().isHomeArea()) {
                    refreshing = !LibAbstractActivity.shouldChurchUpdate(church.getId(), churchUpdatedTime, church);
                }
                areaViewModel.refreshArea();
            }
        }
    };
}
