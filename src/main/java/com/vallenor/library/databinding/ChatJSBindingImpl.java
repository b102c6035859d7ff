/*
 * Concrete binding for the chat layout. The constructor maps the inflated tree into an array of 11
 * view slots, passes the slots to ChatJSBinding's constructor in that class's parameter order, and
 * registers itself on the root. The class holds no variables or observable fields, so its rebind
 * cycle reduces to one dirty flag: invalidateAll sets it and schedules a rebind, executeBindings
 * clears it, and hasPendingBindings reports whether it is set.
 */
package com.vallenor.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public class ChatJSBindingImpl extends ChatJSBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array mapBindings fills. Slot 0 has no entry here
        // and is passed as talkJsContainer. For example, chatPanel maps to 2, so bindings[2] is
        // cast to WebView and passed as chatPanel.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.waitSpinnerProgressBar, 1);
        sViewsWithIds.put(R.id.chatPanel, 2);
        sViewsWithIds.put(R.id.noUsernamePanel, 3);
        sViewsWithIds.put(R.id.qwer1, 4);
        sViewsWithIds.put(R.id.qwer2, 5);
        sViewsWithIds.put(R.id.usernameIcon, 6);
        sViewsWithIds.put(R.id.username, 7);
        sViewsWithIds.put(R.id.setUsernameButton, 8);
        sViewsWithIds.put(R.id.qwer3, 9);
        sViewsWithIds.put(R.id.noChatPanel, 10);
    }

    public ChatJSBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the slot count, covering indices 0 through 10 as used in the constructor below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ChatJSBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 holds the included spinner's root, which is wrapped by
        // IncludeWaitSpinnerBinding.bind only when it was found.
        super(bindingComponent, root, 0
            , (android.webkit.WebView) bindings[2]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Button) bindings[8]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.EditText) bindings[7]
            , (android.widget.TextView) bindings[6]
            , bindings[1] != null ? com.vallenor.library.databinding.IncludeWaitSpinnerBinding.bind((android.view.View) bindings[1]) : null
            );
        // Clears the tag on talkJsContainer before setRootTag stores this binding on root, so a
        // later bind of the same root view finds this instance.
        this.talkJsContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        // With nothing bound, running the bindings only clears the flag, under the same lock
        // invalidateAll uses.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A nonzero value marks pending work; requestRebind then schedules
                // executeBindings, which resets the flag to 0.
                mDirtyFlags = 1;
        }
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
}
