/*
 * Declares the data binding for one saved credit card row, which exposes a title and a subtitle
 * TextView. The view references come from a subclass through the protected constructor. The static
 * factories without a component take DataBindingUtil's default component. From there, inflation
 * goes through ViewDataBinding.inflateInternal and binding an existing view goes through
 * ViewDataBinding.bind, both keyed by listitem_giving_credit_card, with the result cast to this
 * type.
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
 * Data binding for listitem_giving_credit_card: One saved credit card row of the giving payment-method list: card name and masked number with expiry.
 */
public abstract class GivingCreditCardBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    /**
     * _localFieldCount is forwarded unchanged; it sets how many observable fields the base class
     * keeps listeners for.
     */
    protected GivingCreditCardBinding(final Object _bindingComponent, final View _root, final int _localFieldCount,
                              final TextView _title,
                              final TextView _subtitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = _title;
        this.subtitle = _subtitle;
    }

    @NonNull
    public static GivingCreditCardBinding inflate(@NonNull final LayoutInflater _inflater) {
        // Routes through the two-argument overload. The row is inflated with no parent and left
        // unattached.
        return inflate(_inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GivingCreditCardBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup _root,
                                final boolean _attachToRoot) {
        // Only the default component is added here, and the parent and attach flag are passed
        // through untouched.
        return inflate(inflater, _root, _attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static GivingCreditCardBinding inflate(@NonNull final LayoutInflater _inflater, @Nullable final ViewGroup _root, final boolean _attachToRoot, @Nullable final Object _component) {
        // The cast relies on inflateInternal producing a binding for this layout id, which is a
        // subclass of this type.
        return (GivingCreditCardBinding) ViewDataBinding.inflateInternal(_inflater, R.layout.listitem_giving_credit_card, _root, _attachToRoot, _component);
    }

    @Deprecated
    @NonNull
    public static GivingCreditCardBinding inflate(@NonNull final LayoutInflater _inflater, @Nullable final Object _component) {
        // A null parent with attachToRoot false means the row receives no parent layout params at
        // inflate time.
        return (GivingCreditCardBinding) ViewDataBinding.inflateInternal(_inflater, R.layout.listitem_giving_credit_card, null, false, _component);
    }

    public static GivingCreditCardBinding bind(@NonNull final View _view) {
        // Uses the default component, like the inflate overloads, so views bound this way and
        // views inflated this way behave alike.
        return bind(_view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static GivingCreditCardBinding bind(@NonNull final View _view, @Nullable final Object _component) {
        return (GivingCreditCardBinding) ViewDataBinding.bind(_component, _view, R.layout.listitem_giving_credit_card);
    }
}
