/*
 * Binds the views of the fragment_giving_new_credit_card layout to typed final fields, so callers
 * reach them without repeated lookups. Either inflate overload builds the view tree and passes its
 * root to bind. bind finds each required child by id in a fixed order and passes them all to the
 * private constructor. If any lookup fails, bind throws instead of returning a partly filled
 * object, so every public field of a returned instance is non-null. The root must be a
 * RelativeLayout, because bind casts it to that type.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentGivingNewCreditCardBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot; it is the same view that was passed to
     * bind, cast to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final MaterialButton backButton;

    @NonNull
    public final TextInputLayout ccv;

    @NonNull
    public final TextInputLayout city;

    @NonNull
    public final TextInputLayout expDate;

    @NonNull
    public final TextInputLayout holder;

    @NonNull
    public final TextInputLayout number;

    @NonNull
    public final MaterialButton ok;

    @NonNull
    public final TextInputLayout state;

    /**
     * The two ConstraintLayout groups with ids step_1 and step_2; this class only holds them and
     * sets no visibility on either.
     */
    @NonNull
    public final ConstraintLayout step1;

    @NonNull
    public final ConstraintLayout step2;

    @NonNull
    public final TextInputLayout street;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView subtitle2;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextInputLayout zip;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private FragmentGivingNewCreditCardBinding(@NonNull RelativeLayout rootView,
            @NonNull MaterialButton backButton, @NonNull TextInputLayout ccv,
            @NonNull TextInputLayout city, @NonNull TextInputLayout expDate,
            @NonNull TextInputLayout holder, @NonNull TextInputLayout number,
            @NonNull MaterialButton ok, @NonNull TextInputLayout state,
            @NonNull ConstraintLayout step1, @NonNull ConstraintLayout step2,
            @NonNull TextInputLayout street, @NonNull TextView subtitle, @NonNull TextView subtitle2,
            @NonNull TextView title, @NonNull TextInputLayout zip) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.ccv = ccv;
        this.city = city;
        this.expDate = expDate;
        this.holder = holder;
        this.number = number;
        this.ok = ok;
        this.state = state;
        this.step1 = step1;
        this.step2 = step2;
        this.street = street;
        this.subtitle = subtitle;
        this.subtitle2 = subtitle2;
        this.title = title;
        this.zip = zip;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and stays
     * detached until the caller adds it somewhere.
     */
    @NonNull
    public static FragmentGivingNewCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGivingNewCreditCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so that inflate returns the layout's own root rather
        // than parent; parent is still passed so the root gets layout params generated from it.
        View root = inflater.inflate(R.layout.fragment_giving_new_credit_card, parent, false);
        // Attaching is done by hand, so attachToParent true needs a non-null parent, or addView is
        // called on null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGivingNewCreditCardBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress; breaking out of the block leaves it on the
        // failed one, so the error can name it.
        int id;
        // Any null lookup breaks out of this labelled block, skipping the constructor and falling
        // through to the throw.
        missingId: {
            id = R.id.back_button;
            // Example: if the layout had no back_button view, this returns null, id stays
            // R.id.back_button and the exception names that resource.
            MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.ccv;
            TextInputLayout ccv = ViewBindings.findChildViewById(rootView, id);
            if (ccv == null) {
                break missingId;
            }

            id = R.id.city;
            TextInputLayout city = ViewBindings.findChildViewById(rootView, id);
            if (city == null) {
                break missingId;
            }

            id = R.id.exp_date;
            TextInputLayout expDate = ViewBindings.findChildViewById(rootView, id);
            if (expDate == null) {
                break missingId;
            }

            id = R.id.holder;
            TextInputLayout holder = ViewBindings.findChildViewById(rootView, id);
            if (holder == null) {
                break missingId;
            }

            id = R.id.number;
            TextInputLayout number = ViewBindings.findChildViewById(rootView, id);
            if (number == null) {
                break missingId;
            }

            id = R.id.ok;
            MaterialButton ok = ViewBindings.findChildViewById(rootView, id);
            if (ok == null) {
                break missingId;
            }

            id = R.id.state;
            TextInputLayout state = ViewBindings.findChildViewById(rootView, id);
            if (state == null) {
                break missingId;
            }

            id = R.id.step_1;
            ConstraintLayout step1 = ViewBindings.findChildViewById(rootView, id);
            if (step1 == null) {
                break missingId;
            }

            id = R.id.step_2;
            ConstraintLayout step2 = ViewBindings.findChildViewById(rootView, id);
            if (step2 == null) {
                break missingId;
            }

            id = R.id.street;
            TextInputLayout street = ViewBindings.findChildViewById(rootView, id);
            if (street == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.subtitle2;
            TextView subtitle2 = ViewBindings.findChildViewById(rootView, id);
            if (subtitle2 == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.zip;
            TextInputLayout zip = ViewBindings.findChildViewById(rootView, id);
            if (zip == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups succeeded; the cast throws ClassCastException
            // if the root is not a RelativeLayout.
            return new FragmentGivingNewCreditCardBinding((RelativeLayout) rootView, backButton,
                    ccv, city, expDate, holder, number, ok, state, step1, step2, street, subtitle,
                    subtitle2, title, zip);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
