/*
 * Builds GroupListMembersListBinding over a layout with six avatar slots, an overflow count, a
 * shadow image and two RelativeLayouts. mapBindings fills an eleven-slot array from the id table.
 * The private constructor then wraps slots 1 to 6 in ChatsMemberItemBindingImpl objects and casts
 * slots 7 to 10 directly. Nothing is bound by expression, so the dirty flag only tracks whether
 * the rebind scheduled by invalidateAll has run.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.vallenor.library.R;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * implementation of GroupListMembersListBinding
 */
public class GroupListMembersListBindingImpl extends GroupListMembersListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 6 hold the six avatar views in order, avatar_1 through avatar_6.
        sViewsWithIds.put(R.id.avatar_1, 1);
        sViewsWithIds.put(R.id.avatar_2, 2);
        sViewsWithIds.put(R.id.avatar_3, 3);
        sViewsWithIds.put(R.id.avatar_4, 4);
        sViewsWithIds.put(R.id.avatar_5, 5);
        sViewsWithIds.put(R.id.avatar_6, 6);
        // Slots 7 to 10 hold the count text, the shadow image and the two RelativeLayouts.
        sViewsWithIds.put(R.id.avatar_ellipsis_count, 7);
        sViewsWithIds.put(R.id.avatar_ellipsis_shadow, 8);
        sViewsWithIds.put(R.id.members, 9);
        sViewsWithIds.put(R.id.members_container, 10);
    }
    /**
     * Starts dirty; the constructor sets it to 1 through invalidateAll().
     */
    private long mDirtyFlags = -1L;

    public GroupListMembersListBindingImpl(@Nullable final DataBindingComponent _bindingComponent, @NonNull final View _root) {
        // Array length 11 gives slot 0 to the root plus ten mapped views.
        this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 11, sIncludes, sViewsWithIds));
    }
    private GroupListMembersListBindingImpl(final DataBindingComponent _bindingCompomet, final View _root, final Object[] _bindings) {
        // Each avatar view becomes its own nested binding created with the same component, so the
        // parent receives six bindings before the four plain views. The argument order must follow
        // the parent constructor's parameters.
        super(_bindingCompomet, _root, 0,
                new ChatsMemberItemBindingImpl(_bindingCompomet, (View) _bindings[1]),
                new ChatsMemberItemBindingImpl(_bindingCompomet, (View) _bindings[2]),
                new ChatsMemberItemBindingImpl(_bindingCompomet, (View) _bindings[3]),
                new ChatsMemberItemBindingImpl(_bindingCompomet, (View) _bindings[4]),
                new ChatsMemberItemBindingImpl(_bindingCompomet, (View) _bindings[5]),
                new ChatsMemberItemBindingImpl(_bindingCompomet, (View) _bindings[6]),
                (TextView) _bindings[7],
                (CircleImageView) _bindings[8],
                (RelativeLayout) _bindings[9],
                (RelativeLayout) _bindings[10]);
        // Clears the root's plain tag, then setRootTag records this binding on the root.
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
        // requestRebind queues executeBindings instead of calling it directly.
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
