/*
 * Builds the binding for one stacked tile. mapBindings collects the root and two id-tagged views
 * into three slots, and the private constructor passes slots one and two to the superclass. A
 * single dirty flag, set at construction and cleared by executeBindings, is the only state it
 * keeps.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Implementation of PageLayoutStackedBinding for layout/griditem_stacked_page_layout. The layout binds no expressions; the views are looked up by
 * id once, when the binding is built.
 */
public class PageLayoutStackedBindingImpl extends PageLayoutStackedBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The stacked tile includes no other layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 and 2 hold the image and the title, and slot 0 is the root. The order must match
        // the casts below.
        sViewsWithIds.put(R.id.itemImage, 1);
        sViewsWithIds.put(R.id.itemTitle, 2);
    }

    @NonNull
    private final ViewGroup mboundView0;

    /**
     * invalidateAll replaces this with 0x1 before construction finishes.
     */
    private long mDirtyFlags = -1L;

    public PageLayoutStackedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 3 is one root slot plus two ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private PageLayoutStackedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ImageView) bindings[1],
                (TextView) bindings[2]);
        this.mboundView0 = (ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Requests the first rebind, so hasPendingBindings is true until executeBindings runs.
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
        // The tile has no variables, so the value is dropped.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered, so no change applies.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the flag from 0x1 to 0 without changing any view.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
