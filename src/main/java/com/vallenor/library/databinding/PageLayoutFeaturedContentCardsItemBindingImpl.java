/*
 * Implements the card binding for the default griditem_featuredcontent_card_item_layout. The
 * constructor has mapBindings fill a six-slot array, passes slots 1 to 5 to the parent, keeps slot
 * 0 as the root and marks the binding dirty. setVariable routes id 1 to setIsSmallSize, which
 * stores the value, sets dirty bit 0x2, notifies listeners for id 1 and requests a rebind.
 * executeBindings only clears the flags, so the stored value is not applied to any view here.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.vallenor.library.features.pagelayout.AdaptableCardView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Implementation of PageLayoutFeaturedContentCardsItemBinding for layout/griditem_featuredcontent_card_item_layout. The layout binds no expressions; the views are looked up by
 * id once, when the binding is built.
 */
public class PageLayoutFeaturedContentCardsItemBindingImpl extends PageLayoutFeaturedContentCardsItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Five id-tagged views in slots 1 to 5 plus the root in slot 0 give the 6 slots requested
        // from mapBindings.
        sViewsWithIds.put(R.id.cardView, 1);
        sViewsWithIds.put(R.id.banner, 2);
        sViewsWithIds.put(R.id.cardContent, 3);
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.description, 5);
    }

    @NonNull
    private final ViewGroup mboundView0;

    private long mDirtyFlags = -1L;

    public PageLayoutFeaturedContentCardsItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PageLayoutFeaturedContentCardsItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (AdaptableCardView) bindings[1],
                (ImageView) bindings[2],
                (LinearLayout) bindings[3],
                (TextView) bindings[4],
                (TextView) bindings[5]);
        // Slot 0 is the root; the cast assumes it is a ViewGroup, and its tag is cleared before
        // setRootTag records this binding.
        this.mboundView0 = (ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites the flags with 0x1, discarding a 0x2 bit left by setIsSmallSize, though
            // executeBindings resets all bits anyway.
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
        // Id 1 is the only variable id this class accepts; any other id returns false and stores
        // nothing.
        if (1 == variableId) {
            // The cast throws ClassCastException for a non-Boolean value; null passes through and
            // is stored as null.
            setIsSmallSize((Boolean) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setIsSmallSize(@Nullable Boolean isSmallSize) {
        // Stored before the flag update and notification so listeners reading getIsSmallSize see
        // the new value.
        this.mIsSmallSize = isSmallSize;
        synchronized(this) {
            // ORs in bit 0x2: right after construction the flags are 0x1, so they become 0x3 and
            // hasPendingBindings is true until the next executeBindings.
            mDirtyFlags |= 0x2L;
        }
        // Notifies property listeners under the same id 1 that setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets every bit, for example 0x3 to 0, ending the pending state.
            mDirtyFlags = 0;
        }
    }
}
