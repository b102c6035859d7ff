/*
 * Declares the data binding for the row that offers adding a payment method. It exposes one title
 * TextView. A subclass finds that view and passes it to the protected constructor. The factories
 * without a component supply DataBindingUtil's default component and go to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with listitem_giving_new_payment_method.
 * In each case the returned binding is cast to this type.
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
 * Data binding for listitem_giving_new_payment_method: The "add a payment method" row of the giving payment-method list.
 */
public abstract class GivingNewPaymentMethodBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;

    /**
     * There is only one bound child view, so the constructor takes the title alongside the base
     * class arguments.
     */
    protected GivingNewPaymentMethodBinding(final Object _bindingComponent, final View _root, final int _localFieldCount,
                              final TextView _title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = _title;
    }

    @NonNull
    public static GivingNewPaymentMethodBinding inflate(@NonNull final LayoutInflater _inflater) {
        // The one-argument form gives a detached row: no parent and attachToRoot false, reached
        // through the component overload.
        return inflate(_inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GivingNewPaymentMethodBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup _root,
                                final boolean _attachToRoot) {
        // Forwards the parent and attach flag as given. When attaching, inflateInternal adds the
        // row to _root.
        return inflate(inflater, _root, _attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static GivingNewPaymentMethodBinding inflate(@NonNull final LayoutInflater _inflater, @Nullable final ViewGroup _root, final boolean _attachToRoot, @Nullable final Object _component) {
        // The layout id decides which binding class is created. The cast expects that class to
        // extend this one.
        return (GivingNewPaymentMethodBinding) ViewDataBinding.inflateInternal(_inflater, R.layout.listitem_giving_new_payment_method, _root, _attachToRoot, _component);
    }

    @Deprecated
    @NonNull
    public static GivingNewPaymentMethodBinding inflate(@NonNull final LayoutInflater _inflater, @Nullable final Object _component) {
        // With no parent, the row's root layout params are not resolved at inflate time.
        return (GivingNewPaymentMethodBinding) ViewDataBinding.inflateInternal(_inflater, R.layout.listitem_giving_new_payment_method, null, false, _component);
    }

    public static GivingNewPaymentMethodBinding bind(@NonNull final View _view) {
        // Binding an existing view uses the same default component as inflation.
        return bind(_view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static GivingNewPaymentMethodBinding bind(@NonNull final View _view, @Nullable final Object _component) {
        // The view must come from this layout, because ViewDataBinding.bind matches it by layout
        // id.
        return (GivingNewPaymentMethodBinding) ViewDataBinding.bind(_component, _view, R.layout.listitem_giving_new_payment_method);
    }
}
