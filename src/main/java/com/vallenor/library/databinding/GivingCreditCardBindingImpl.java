/*
 * Concrete binding for the credit card row. mapBindings fills a three-slot array: the LinearLayout
 * root goes to slot 0, title to slot 1 and subtitle to slot 2. The two TextViews are passed up to
 * the parent class. A single long flag records whether a rebind is pending. invalidateAll sets the
 * flag and requests a rebind, and executeBindings clears it, because the row binds no expressions.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * implementation of GivingCreditCardBinding
 */
public class GivingCreditCardBindingImpl extends GivingCreditCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Index 0 is the root; the text views are found by id.
        sViewsWithIds = new SparseIntArray();
        // These slot numbers decide which _bindings index holds each view in the constructor
        // below. Changing one means changing both places.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.subtitle, 2);
    }
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Starts non-zero, so a binding read before the first pass reports pending work.
     */
    private long mDirtyFlags = -1L;

    public GivingCreditCardBindingImpl(@Nullable final DataBindingComponent _bindingComponent, @NonNull final View _root) {
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 3,
                sIncludes, sViewsWithIds));
    }
    private GivingCreditCardBindingImpl(final DataBindingComponent _bindingComponent, final View _root, final Object[] _bindings) {
        // Passes 0 for the local field count, so no observable fields are registered, which
        // matches onFieldChange always returning false.
        super(_bindingComponent, _root, 0,
                (TextView) _bindings[1],
                (TextView) _bindings[2]);
        this.mboundView0 = (LinearLayout) _bindings[0];
        // Clears the tag that the layout placed on the root; mapBindings has already read it at
        // this point.
        this.mboundView0.setTag(null);
        this.setRootTag(_root);
        // Marks the binding dirty and requests a rebind, so the first pass runs without any caller
        // having to ask for it.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that executeBindings and invalidateAll use, so the flag is
            // seen consistently across threads.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int _field, final Object _object, final int _fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // No variable is stored. The value is ignored and true is returned for any variableId.
        return true;
    }
}
