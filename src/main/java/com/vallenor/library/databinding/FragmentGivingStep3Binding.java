/*
 * Binds the nine views of the fragment_giving_step_3 layout to typed fields: a header bar, a
 * shadow image, container layouts, a LinearLayout for funds, two text views, a scroll button and a
 * ScrollView. inflate attaches the layout's views directly to a required parent and binds that
 * parent, so the parent becomes getRoot's result. bind resolves each id in a fixed order inside a
 * labelled block and throws on the first absent one, so a returned instance has every field set.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

import java.util.Objects;

public final class FragmentGivingStep3Binding implements ViewBinding {
    /**
     * Plain View because it is whatever was passed to bind; when reached through inflate, that is
     * the parent given there.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final RelativeLayout givingStep3HeaderBar;

    @NonNull
    public final ImageView givingStep3Shadow;

    @NonNull
    public final RelativeLayout step3;

    @NonNull
    public final ConstraintLayout step3Content;

    /**
     * A LinearLayout container; this class adds nothing to it.
     */
    @NonNull
    public final LinearLayout step3Funds;

    @NonNull
    public final TextView step3Message;

    @NonNull
    public final TextView step3RecurringType;

    /**
     * A RelativeLayout rather than a Button; it is held next to the ScrollView step3ScrollContent,
     * but this class wires no behavior between them.
     */
    @NonNull
    public final RelativeLayout step3ScrollButton;

    @NonNull
    public final ScrollView step3ScrollContent;

    private FragmentGivingStep3Binding(@NonNull View rootView,
            @NonNull RelativeLayout givingStep3HeaderBar, @NonNull ImageView givingStep3Shadow,
            @NonNull RelativeLayout step3, @NonNull ConstraintLayout step3Content,
            @NonNull LinearLayout step3Funds, @NonNull TextView step3Message,
            @NonNull TextView step3RecurringType, @NonNull RelativeLayout step3ScrollButton,
            @NonNull ScrollView step3ScrollContent) {
        this.rootView = rootView;
        this.givingStep3HeaderBar = givingStep3HeaderBar;
        this.givingStep3Shadow = givingStep3Shadow;
        this.step3 = step3;
        this.step3Content = step3Content;
        this.step3Funds = step3Funds;
        this.step3Message = step3Message;
        this.step3RecurringType = step3RecurringType;
        this.step3ScrollButton = step3ScrollButton;
        this.step3ScrollContent = step3ScrollContent;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentGivingStep3Binding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Checked up front because the views are attached to parent; a null parent fails here with
        // the message "parent".
        Objects.requireNonNull(parent, "parent");
        // Attaches the views to parent; the returned view is discarded because bind works from
        // parent.
        inflater.inflate(R.layout.fragment_giving_step_3, parent);
        return bind(parent);
    }

    @NonNull
    public static FragmentGivingStep3Binding bind(@NonNull View rootView) {
        // Records the id being looked up so the throw can report which view is missing.
        int id;
        missingId: {
            id = R.id.giving_step_3_header_bar;
            RelativeLayout givingStep3HeaderBar = ViewBindings.findChildViewById(rootView, id);
            if (givingStep3HeaderBar == null) {
                break missingId;
            }

            id = R.id.giving_step_3_shadow;
            ImageView givingStep3Shadow = ViewBindings.findChildViewById(rootView, id);
            if (givingStep3Shadow == null) {
                break missingId;
            }

            id = R.id.step_3;
            RelativeLayout step3 = ViewBindings.findChildViewById(rootView, id);
            if (step3 == null) {
                break missingId;
            }

            id = R.id.step_3_content;
            ConstraintLayout step3Content = ViewBindings.findChildViewById(rootView, id);
            if (step3Content == null) {
                break missingId;
            }

            id = R.id.step_3_funds;
            LinearLayout step3Funds = ViewBindings.findChildViewById(rootView, id);
            if (step3Funds == null) {
                break missingId;
            }

            id = R.id.step_3_message;
            TextView step3Message = ViewBindings.findChildViewById(rootView, id);
            if (step3Message == null) {
                break missingId;
            }

            id = R.id.step_3_recurring_type;
            TextView step3RecurringType = ViewBindings.findChildViewById(rootView, id);
            if (step3RecurringType == null) {
                break missingId;
            }

            id = R.id.step_3_scroll_button;
            RelativeLayout step3ScrollButton = ViewBindings.findChildViewById(rootView, id);
            if (step3ScrollButton == null) {
                break missingId;
            }

            // Last lookup: a root lacking only step_3_scroll_content passes all eight earlier
            // lookups, then breaks out here with id still R.id.step_3_scroll_content, which the
            // thrown message names.
            id = R.id.step_3_scroll_content;
            ScrollView step3ScrollContent = ViewBindings.findChildViewById(rootView, id);
            if (step3ScrollContent == null) {
                break missingId;
            }

            // All nine views were found; rootView goes in uncast.
            return new FragmentGivingStep3Binding(rootView, givingStep3HeaderBar, givingStep3Shadow,
                    step3, step3Content, step3Funds, step3Message, step3RecurringType,
                    step3ScrollButton, step3ScrollContent);
        }
        // Reached only by a break, with id naming the first view not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
