package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * implementation of PhotoAlbumItemBinding
 */
public class PhotoAlbumItemBindingImpl extends PhotoAlbumItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Starts at -1, which is non-zero, so hasPendingBindings() is true from construction; the
     * constructor then sets it to 1 through invalidateAll().
     */
    private long mDirtyFlags = -1L;

    /**
     * default constructor
     *
     * @param _bindingComponent DataBindingComponent
     * @param _root View
     */
    public PhotoAlbumItemBindingImpl(@Nullable final DataBindingComponent _bindingComponent, @NonNull final View _root) {
        // Requests one bound view; the private constructor reads it from index 0 as the ImageView.
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 1,
                sIncludes, sViewsWithIds));
    }
    private PhotoAlbumItemBindingImpl(final DataBindingComponent _bindingCompomet, final View _root, final Object[] _bindings) {
        // Zero local fields, matching onFieldChange(), which reports no field changes.
        super(_bindingCompomet, _root, 0,
                (ImageView) _bindings[0]);
        this.image.setTag(null);
        this.setRootTag(_root);
        invalidateAll();
    }

    /**
     * clears the dirty flags; this layout has no bound variables
     */
    @Override
    protected void executeBindings() {
        // Every read and write of mDirtyFlags holds the lock on this, so threads see one
        // consistent value.
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }
    }

    /**
     * getter for pending bindings
     *
     * @return true while the bindings are dirty
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * marks all bindings as dirty
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }
        // Called after the lock is released, with the flag already set to 1.
        this.requestRebind();
    }

    /**
     * this layout observes no fields, so nothing changes
     *
     * @return always false
     */
    @Override
    protected boolean onFieldChange(final int _field, final Object _object, final int _fieldId) {
        return false;
    }

    /**
     * this layout has no variables to set
     *
     * @return always true
     */
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        return true;
    }
}
