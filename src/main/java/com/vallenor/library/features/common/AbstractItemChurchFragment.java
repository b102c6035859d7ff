package com.vallenor.library.features.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.model.Entry;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.viewmodel.FeedAreaViewModel;

/**
 * Detail screen of one entry of a feed area. The entry is named by the com.vallenor.XTRA_ENTRY_ID
 * argument; when the area is not loaded yet it is loaded through a FeedAreaViewModel, and the
 * entry is handed to onItemSelected once found.
 */
public abstract class AbstractItemChurchFragment<I extends Entry, A extends AbstractBasicFeedArea<I>,
        AC extends LibAbstractActivity<?>> extends AbstractFragment<A, AC> {

    public static final String XTRA_ENTRY_ID = "com.vallenor.XTRA_ENTRY_ID";

    private FeedAreaViewModel<A, I> areaViewModel;
    private View rootView;

    /**
     * Shows the given entry; null clears the screen.
     */
    public abstract void onItemSelected(@Nullable I item);

    public abstract I getSelectedItem();

    @Nullable
    protected String getEntryIdArg() {
        Bundle args = getArguments();
        return args != null ? args.getString(XTRA_ENTRY_ID) : null;
    }

    /**
     * To be returned by the subclass' onCreateView with its inflated root: keeps the root and
     * starts looking for the entry.
     */
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull View root, @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = root;
        if (areaId != null && getChurch() != null) {
            areaViewModel = new ViewModelProvider(this).get(areaId, FeedAreaViewModel.class);
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        A area = getArea();
        // A loaded area gives the entry at once; otherwise it is selected when the load ends.
        if (area != null && area.isLoaded()) {
            selectEntryFromArea(area);
        } else if (areaViewModel != null && getChurch() != null) {
            areaViewModel.getArea().observe(getViewLifecycleOwner(), onAreaLoaded);
            areaViewModel.selectArea(getChurch(), areaId);
        } else {
            showEmptyState();
        }
    }

    private final Observer<A> onAreaLoaded = area -> {
        if (area != null && area.isLoaded()) {
            setArea(area);
            selectEntryFromArea(area);
        }
    };

    private void selectEntryFromArea(A area) {
        String entryId = getEntryIdArg();
        I item = StringUtils.isNotBlank(entryId) ? area.getEntryById(entryId) : null;
        // Without an entry id the first entry is shown.
        if (item == null && StringUtils.isBlank(entryId)) {
            item = area.getEntryAt(0);
        }
        onItemSelected(item);
    }

    /**
     * Empties the screen: no entry is selected.
     */
    public void clearItem() {
        showEmptyState();
    }

    /**
     * Makes the content visible again after an empty state.
     */
    public void refreshViews() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void showEmptyState() {
        if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called when a new entry was selected; brings the content back and scrolls nothing else.
     */
    public void onSelectedItemChanged() {
        refreshViews();
        if (owner != null && getArea() != null) {
            owner.setTitle(getArea().getLongTitle());
        }
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }
}
