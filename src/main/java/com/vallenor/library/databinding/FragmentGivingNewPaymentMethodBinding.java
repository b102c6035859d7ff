/*
 * Binds the fragment_giving_new_payment_method layout: a back button, two payment-type buttons and
 * a title, all looked up by id under a RelativeLayout root. inflate builds the tree and calls
 * bind. bind throws, naming the first missing view, rather than return a binding with a null
 * field.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentGivingNewPaymentMethodBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final MaterialButton newMethodBackButton;

    @NonNull
    public final MaterialButton paymentTypeBankAccount;

    @NonNull
    public final MaterialButton paymentTypeCreditCard;

    /**
     * Same object as rootView; bind assigns it from the root instead of searching for it.
     */
    @NonNull
    public final RelativeLayout step4NewPaymentSelector;

    @NonNull
    public final TextView title;

    private FragmentGivingNewPaymentMethodBinding(@NonNull RelativeLayout rootView,
            @NonNull MaterialButton newMethodBackButton,
            @NonNull MaterialButton paymentTypeBankAccount,
            @NonNull MaterialButton paymentTypeCreditCard,
            @NonNull RelativeLayout step4NewPaymentSelector, @NonNull TextView title) {
        this.rootView = rootView;
        this.newMethodBackButton = newMethodBackButton;
        this.paymentTypeBankAccount = paymentTypeBankAccount;
        this.paymentTypeCreditCard = paymentTypeCreditCard;
        this.step4NewPaymentSelector = step4NewPaymentSelector;
        this.title = title;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentGivingNewPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGivingNewPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the layout's own root comes back; parent only supplies layout
        // params, and attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_giving_new_payment_method, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGivingNewPaymentMethodBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up, so the throw below can name whichever view was absent.
        int id;
        missingId: {
            id = R.id.new_method_back_button;
            MaterialButton newMethodBackButton = ViewBindings.findChildViewById(rootView, id);
            if (newMethodBackButton == null) {
                break missingId;
            }

            id = R.id.payment_type_bank_account;
            MaterialButton paymentTypeBankAccount = ViewBindings.findChildViewById(rootView, id);
            if (paymentTypeBankAccount == null) {
                break missingId;
            }

            id = R.id.payment_type_credit_card;
            MaterialButton paymentTypeCreditCard = ViewBindings.findChildViewById(rootView, id);
            if (paymentTypeCreditCard == null) {
                break missingId;
            }

            // No lookup here: the root view itself fills this field, so this step cannot break
            // out, though the cast throws ClassCastException if the root is not a RelativeLayout.
            RelativeLayout step4NewPaymentSelector = (RelativeLayout) rootView;

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root is passed twice, as rootView and as step4NewPaymentSelector.
            return new FragmentGivingNewPaymentMethodBinding((RelativeLayout) rootView,
                    newMethodBackButton, paymentTypeBankAccount, paymentTypeCreditCard,
                    step4NewPaymentSelector, title);
        }
        // Reached only by a break; id still holds the failed lookup, e.g. R.id.title if only the
        // title was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
