/*
 * Builds the binding for one list-view row. mapBindings places the root and seven id-tagged views
 * into an eight-slot array, and the private constructor casts slots one to seven to the row's view
 * types for the superclass. One dirty flag is set at construction and cleared by executeBindings.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Implementation of PageLayoutListViewBinding for layout/griditem_listview_page_layout. The layout binds no expressions; the views are looked up by
 * id once, when the binding is built.
 */
public class PageLayoutListViewBindingImpl extends PageLayoutListViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The row includes no other layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers 1 to 7 follow slot 0 for the root. The ImageViews in slots 2 and 6 and the
        // TextViews in 3 to 5 must keep these positions, because each position is cast to a fixed
        // type in the private constructor.
        sViewsWithIds.put(R.id.iconContainer, 1);
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.itemTitle, 3);
        sViewsWithIds.put(R.id.itemSubTitle1, 4);
        sViewsWithIds.put(R.id.itemSubTitle2, 5);
        sViewsWithIds.put(R.id.arrow, 6);
        sViewsWithIds.put(R.id.divider, 7);
    }

    @NonNull
    private final ViewGroup mboundView0;

    /**
     * invalidateAll in the constructor sets this to 0x1 before the binding is used.
     */
    private long mDirtyFlags = -1L;

    public PageLayoutListViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 8 is one root slot plus the seven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private PageLayoutListViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (FrameLayout) bindings[1],
                (ImageView) bindings[2],
                (TextView) bindings[3],
                (TextView) bindings[4],
                (TextView) bindings[5],
                (ImageView) bindings[6],
                (View) bindings[7]);
        this.mboundView0 = (ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves one rebind pending, so hasPendingBindings returns true until executeBindings
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The row layout has no variables, so the value is ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so the result is always false.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the flag and touches no view, because the row binds no values.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
