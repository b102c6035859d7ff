/*
 * Binds a layout whose views are inflated straight into a caller-supplied parent and then looked
 * up under that parent. The only inflate adds the fragment_giving_step_2 views to parent and
 * passes parent itself to bind, so getRoot returns that container rather than a view created by
 * the inflater. bind finds the ten required views by id in a fixed order and throws on the first
 * missing one. As a result, a returned instance never holds a null field.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

import java.util.Objects;

public final class FragmentGivingStep2Binding implements ViewBinding {
    /**
     * Typed as plain View because it is whatever view was given to bind; it is never cast.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final RelativeLayout givingStep2HeaderBar;

    @NonNull
    public final ImageView givingStep2Shadow;

    @NonNull
    public final RelativeLayout step2;

    @NonNull
    public final TextView step2Amount;

    @NonNull
    public final ConstraintLayout step2Content;

    /**
     * The four cadence buttons (every month, every two weeks, every week, one time) are separate
     * fields; no selection logic lives in this class.
     */
    @NonNull
    public final MaterialButton step2EveryMonth;

    @NonNull
    public final MaterialButton step2EveryTwoWeeks;

    @NonNull
    public final MaterialButton step2EveryWeek;

    @NonNull
    public final TextView step2Message;

    @NonNull
    public final MaterialButton step2OneTime;

    private FragmentGivingStep2Binding(@NonNull View rootView,
            @NonNull RelativeLayout givingStep2HeaderBar, @NonNull ImageView givingStep2Shadow,
            @NonNull RelativeLayout step2, @NonNull TextView step2Amount,
            @NonNull ConstraintLayout step2Content, @NonNull MaterialButton step2EveryMonth,
            @NonNull MaterialButton step2EveryTwoWeeks, @NonNull MaterialButton step2EveryWeek,
            @NonNull TextView step2Message, @NonNull MaterialButton step2OneTime) {
        this.rootView = rootView;
        this.givingStep2HeaderBar = givingStep2HeaderBar;
        this.givingStep2Shadow = givingStep2Shadow;
        this.step2 = step2;
        this.step2Amount = step2Amount;
        this.step2Content = step2Content;
        this.step2EveryMonth = step2EveryMonth;
        this.step2EveryTwoWeeks = step2EveryTwoWeeks;
        this.step2EveryWeek = step2EveryWeek;
        this.step2Message = step2Message;
        this.step2OneTime = step2OneTime;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * parent is mandatory because the layout's views are attached to it directly.
     */
    @NonNull
    public static FragmentGivingStep2Binding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Fails fast with the message "parent" instead of failing later inside the inflater.
        Objects.requireNonNull(parent, "parent");
        // This two-argument inflate attaches the views to parent; its return value is ignored
        // because the new views are found through parent.
        inflater.inflate(R.layout.fragment_giving_step_2, parent);
        // Binding parent makes the container the binding's root, so getRoot returns the view the
        // caller passed in.
        return bind(parent);
    }

    @NonNull
    public static FragmentGivingStep2Binding bind(@NonNull View rootView) {
        // Holds the current lookup's id so the throw can name the missing view.
        int id;
        missingId: {
            id = R.id.giving_step_2_header_bar;
            RelativeLayout givingStep2HeaderBar = ViewBindings.findChildViewById(rootView, id);
            if (givingStep2HeaderBar == null) {
                break missingId;
            }

            id = R.id.giving_step_2_shadow;
            ImageView givingStep2Shadow = ViewBindings.findChildViewById(rootView, id);
            if (givingStep2Shadow == null) {
                break missingId;
            }

            id = R.id.step_2;
            RelativeLayout step2 = ViewBindings.findChildViewById(rootView, id);
            if (step2 == null) {
                break missingId;
            }

            id = R.id.step_2_amount;
            TextView step2Amount = ViewBindings.findChildViewById(rootView, id);
            if (step2Amount == null) {
                break missingId;
            }

            // Example: if step_2_content were absent, the four earlier lookups succeed, this one
            // breaks out with id set to R.id.step_2_content, and the five later lookups are never
            // tried.
            id = R.id.step_2_content;
            ConstraintLayout step2Content = ViewBindings.findChildViewById(rootView, id);
            if (step2Content == null) {
                break missingId;
            }

            id = R.id.step_2_every_month;
            MaterialButton step2EveryMonth = ViewBindings.findChildViewById(rootView, id);
            if (step2EveryMonth == null) {
                break missingId;
            }

            id = R.id.step_2_every_two_weeks;
            MaterialButton step2EveryTwoWeeks = ViewBindings.findChildViewById(rootView, id);
            if (step2EveryTwoWeeks == null) {
                break missingId;
            }

            id = R.id.step_2_every_week;
            MaterialButton step2EveryWeek = ViewBindings.findChildViewById(rootView, id);
            if (step2EveryWeek == null) {
                break missingId;
            }

            id = R.id.step_2_message;
            TextView step2Message = ViewBindings.findChildViewById(rootView, id);
            if (step2Message == null) {
                break missingId;
            }

            id = R.id.step_2_one_time;
            MaterialButton step2OneTime = ViewBindings.findChildViewById(rootView, id);
            if (step2OneTime == null) {
                break missingId;
            }

            // No cast here: rootView is stored as a plain View, so the root may be any view type.
            return new FragmentGivingStep2Binding(rootView, givingStep2HeaderBar, givingStep2Shadow,
                    step2, step2Amount, step2Content, step2EveryMonth, step2EveryTwoWeeks,
                    step2EveryWeek, step2Message, step2OneTime);
        }
        // Reached only by a break; id names the first view that could not be found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
