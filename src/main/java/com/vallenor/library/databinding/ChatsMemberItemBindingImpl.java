/*
 * Concrete binding for listitem_chat_member with no variables and no observed fields, so binding
 * only clears a dirty flag. The constructor maps the layout's views into an array by id and passes
 * them to the base class. It then marks everything dirty and requests a rebind. executeBindings
 * clears the flag, and hasPendingBindings reports whether it is still set.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.vallenor.library.R;

/**
 * implementation of ChatsMemberItemBinding
 */
public class ChatsMemberItemBindingImpl extends ChatsMemberItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The numbers are slots in the array mapBindings fills. Slot 0 is the root, so member,
        // avatar and online take 1 to 3, matching the casts in the private constructor.
        sViewsWithIds.put(R.id.member, 1);
        sViewsWithIds.put(R.id.avatar, 2);
        sViewsWithIds.put(R.id.online, 3);
    }
    /**
     * Starts dirty; the constructor sets it to 1 through invalidateAll().
     */
    private long mDirtyFlags = -1L;

    public ChatsMemberItemBindingImpl(@Nullable final DataBindingComponent _bindingComponent, @NonNull final View _root) {
        // 4 is the array size: the root plus the three id-mapped views.
        this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 4, sIncludes, sViewsWithIds));
    }
    private ChatsMemberItemBindingImpl(final DataBindingComponent _bindingCompomet, final View _root, final Object[] _bindings) {
        super(_bindingCompomet, _root, 0,
                (View) _bindings[1],
                (ImageView) _bindings[2],
                (View) _bindings[3]);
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
        // requestRebind schedules executeBindings rather than running it here, so the flag stays
        // at 1 until then.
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
