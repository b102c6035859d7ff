/*
 * Declares the data binding for one saved bank account row, exposing its title and subtitle
 * TextViews. Concrete work is left to a subclass, which finds the views and passes them to the
 * protected constructor. The static inflate and bind overloads without a component fill in
 * DataBindingUtil's default component. They then reach ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with this row's layout id and cast the result to this type.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Data binding for listitem_giving_bank_account: One saved bank account row of the giving payment-method list: bank name and masked account number.
 */
public abstract class GivingBankAccountBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    /**
     * The subclass supplies the bound views and the number of observed local fields. Both are
     * passed on so the ViewDataBinding base can track changes.
     */
    protected GivingBankAccountBinding(final Object _bindingComponent, final View _root, final int _localFieldCount,
                              final TextView _title,
                              final TextView _subtitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = _title;
        this.subtitle = _subtitle;
    }

    @NonNull
    public static GivingBankAccountBinding inflate(@NonNull final LayoutInflater _inflater) {
        // Delegates to the component overload, which inflates with no parent and attachToRoot
        // false, so the returned binding's root is not attached to anything.
        return inflate(_inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GivingBankAccountBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup _root,
                                final boolean _attachToRoot) {
        // Adds only the default component. The attach rules of inflateInternal apply, so attaching
        // with a null root is not possible.
        return inflate(inflater, _root, _attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static GivingBankAccountBinding inflate(@NonNull final LayoutInflater _inflater, @Nullable final ViewGroup _root, final boolean _attachToRoot, @Nullable final Object _component) {
        // inflateInternal resolves which binding class matches the layout. The cast holds as long
        // as that class extends this one.
        return (GivingBankAccountBinding) ViewDataBinding.inflateInternal(_inflater, R.layout.listitem_giving_bank_account, _root, _attachToRoot, _component);
    }

    @Deprecated
    @NonNull
    public static GivingBankAccountBinding inflate(@NonNull final LayoutInflater _inflater, @Nullable final Object _component) {
        return (GivingBankAccountBinding) ViewDataBinding.inflateInternal(_inflater, R.layout.listitem_giving_bank_account, null, false, _component);
    }

    public static GivingBankAccountBinding bind(@NonNull final View _view) {
        // bind works on a view already inflated from this layout. Passing a view from another
        // layout makes the lookup by layout id mismatch.
        return bind(_view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static GivingBankAccountBinding bind(@NonNull final View _view, @Nullable final Object _component) {
        return (GivingBankAccountBinding) ViewDataBinding.bind(_component, _view, R.layout.listitem_giving_bank_account);
    }
}
