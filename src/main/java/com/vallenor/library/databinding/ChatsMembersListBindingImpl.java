/*
 * Concrete binding for the chat members list layout. It holds seven included listitem_chat_member
 * layouts as the child bindings avatar1 to avatar7, next to a member count text and two
 * RelativeLayouts. The parent has no variables or observed fields of its own, so its job is to
 * keep the seven children in step. Invalidating, checking for pending bindings and executing
 * bindings each act on the parent's own dirty flag and then on every child. The constructor maps
 * the views and child bindings, passes them to the base class and starts with everything
 * invalidated.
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

/**
 * implementation of ChatsMembersListBinding. The seven avatars are included
 * listitem_chat_member layouts, bound through their own binding.
 */
public class ChatsMembersListBindingImpl extends ChatsMembersListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 11 is the number of slots: the root at 0, the seven included layouts at 1 to 7 and the
        // three id-mapped views at 8 to 10.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        // The includes sit under slot 0, the root. The names, slot indexes and layout ids in the
        // three arrays line up by position.
        sIncludes.setIncludes(0,
            new String[] {"listitem_chat_member", "listitem_chat_member", "listitem_chat_member",
                "listitem_chat_member", "listitem_chat_member", "listitem_chat_member", "listitem_chat_member"},
            new int[] {1, 2, 3, 4, 5, 6, 7},
            new int[] {R.layout.listitem_chat_member, R.layout.listitem_chat_member, R.layout.listitem_chat_member,
                R.layout.listitem_chat_member, R.layout.listitem_chat_member, R.layout.listitem_chat_member,
                R.layout.listitem_chat_member});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.chat_member_count, 8);
        sViewsWithIds.put(R.id.members, 9);
        sViewsWithIds.put(R.id.members_container, 10);
    }
    /**
     * Starts dirty; the constructor sets it to 1 through invalidateAll().
     */
    private long mDirtyFlags = -1L;

    public ChatsMembersListBindingImpl(@Nullable final DataBindingComponent _bindingComponent, @NonNull final View _root) {
        // This 11 matches the slot count above, so that the casts below up to index 10 stay inside
        // the array.
        this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 11, sIncludes, sViewsWithIds));
    }
    private ChatsMembersListBindingImpl(final DataBindingComponent _bindingCompomet, final View _root, final Object[] _bindings) {
        // Slots 1 to 7 hold ChatsMemberItemBinding objects for the included rows, not plain views,
        // which is why they are cast to the binding type.
        super(_bindingCompomet, _root, 0,
                (ChatsMemberItemBinding) _bindings[1],
                (ChatsMemberItemBinding) _bindings[2],
                (ChatsMemberItemBinding) _bindings[3],
                (ChatsMemberItemBinding) _bindings[4],
                (ChatsMemberItemBinding) _bindings[5],
                (ChatsMemberItemBinding) _bindings[6],
                (ChatsMemberItemBinding) _bindings[7],
                (TextView) _bindings[8],
                (RelativeLayout) _bindings[9],
                (RelativeLayout) _bindings[10]);
        _root.setTag(null);
        setRootTag(_root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
        // The parent has nothing of its own to bind, so executing bindings pushes each child's
        // pending work through, one after another.
        executeBindingsOn(avatar1);
        executeBindingsOn(avatar2);
        executeBindingsOn(avatar3);
        executeBindingsOn(avatar4);
        executeBindingsOn(avatar5);
        executeBindingsOn(avatar6);
        executeBindingsOn(avatar7);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        // The result is pending if the parent's flag is set or any child has pending bindings. The
        // check stops at the first child that does.
        return avatar1.hasPendingBindings() || avatar2.hasPendingBindings() || avatar3.hasPendingBindings()
            || avatar4.hasPendingBindings() || avatar5.hasPendingBindings() || avatar6.hasPendingBindings()
            || avatar7.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        // Invalidating the parent also marks each child dirty before the parent's rebind is
        // requested, so the next pass reaches all seven.
        avatar1.invalidateAll();
        avatar2.invalidateAll();
        avatar3.invalidateAll();
        avatar4.invalidateAll();
        avatar5.invalidateAll();
        avatar6.invalidateAll();
        avatar7.invalidateAll();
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
