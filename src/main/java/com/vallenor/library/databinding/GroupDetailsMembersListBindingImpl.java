/*
 * Binds a layout holding a toolbar and a RecyclerView to the GroupDetailsMembersListBinding parent
 * by finding both views once, at construction. The static id table tells mapBindings which array
 * slot each view id fills, and the private constructor casts those slots and passes them up. There
 * are no variables or observed fields, so the dirty flag only records whether a scheduled rebind
 * has run: invalidateAll sets it, executeBindings clears it and hasPendingBindings reads it.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.MaterialToolbar;
import com.vallenor.library.R;

/**
 * implementation of GroupDetailsMembersListBinding
 */
public class GroupDetailsMembersListBindingImpl extends GroupDetailsMembersListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Keys are view ids and values are array slots; slot 0 belongs to the root, so mapped
        // views start at 1.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.members_recycler, 2);
    }
    /**
     * Starts dirty; the constructor sets it to 1 through invalidateAll().
     */
    private long mDirtyFlags = -1L;

    public GroupDetailsMembersListBindingImpl(@Nullable final DataBindingComponent _bindingComponent, @NonNull final View _root) {
        // Array length 3 covers the root slot plus slots 1 and 2.
        this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 3, sIncludes, sViewsWithIds));
    }
    private GroupDetailsMembersListBindingImpl(final DataBindingComponent _bindingCompomet, final View _root, final Object[] _bindings) {
        super(_bindingCompomet, _root, 0,
                (MaterialToolbar) _bindings[1],
                (RecyclerView) _bindings[2]);
        // The root's plain tag is cleared before setRootTag stores this binding on the view.
        _root.setTag(null);
        setRootTag(_root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * this layout observes no fields
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * this layout has no variables
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }
}
