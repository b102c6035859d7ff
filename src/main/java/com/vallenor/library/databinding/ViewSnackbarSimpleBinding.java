/*
 * Binds the view_snackbar_simple layout, which is inflated straight into a caller's parent, so the
 * binding's root is that parent rather than a view of its own. bind() looks up five required
 * children by ID beneath the root in a fixed order and stops at the first one missing. The public
 * fields are the views found, assigned once in the constructor and final for the binding's
 * lifetime.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ViewSnackbarSimpleBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView imActionLeft;
    @NonNull
    public final ConstraintLayout snackConstraint;
    @NonNull
    public final TextView tvAction;
    @NonNull
    public final TextView tvMessage;
    @NonNull
    public final TextView tvTitle;

    private ViewSnackbarSimpleBinding(@NonNull final View _rootView, @NonNull final ImageView _imActionLeft,
                                      @NonNull final ConstraintLayout _snackConstraint, @NonNull final TextView _tvAction, @NonNull final TextView _tvMessage, @NonNull final TextView _tvTitle) {
        this.rootView = _rootView;
        this.imActionLeft = _imActionLeft;
        this.snackConstraint = _snackConstraint;
        this.tvAction = _tvAction;
        this.tvMessage = _tvMessage;
        this.tvTitle = _tvTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ViewSnackbarSimpleBinding bind(@NonNull final View _rootView) {
        // One id variable is reused for every lookup so each error branch can name the ID being
        // searched. The order is im_action_left, snack_constraint, tv_action, tv_message,
        // tv_title; if both tv_action and tv_title are missing, only tv_action is reported.
        int id = R.id.im_action_left;
        // A view found under this ID but of another type fails the cast with a ClassCastException,
        // not the NullPointerException below.
        ImageView _imActionLeft = (ImageView) ViewBindings.findChildViewById(_rootView, id);

        if (_imActionLeft == null) {
            // getResourceName turns the numeric ID into its full resource name so the message says
            // which view is missing.
            String missingId = _rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        } else {
            id = R.id.snack_constraint;
            ConstraintLayout _snackConstraint = (ConstraintLayout) ViewBindings.findChildViewById(_rootView, id);
            if (_snackConstraint == null) {
                String missingId = _rootView.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            } else {
                id = R.id.tv_action;
                TextView _tvAction = (TextView)ViewBindings.findChildViewById(_rootView, id);
                if (_tvAction == null) {
                    String missingId = _rootView.getResources().getResourceName(id);
                    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
                } else {
                    id = R.id.tv_message;
                    TextView _tvMessage = (TextView)ViewBindings.findChildViewById(_rootView, id);
                    if (_tvMessage == null) {
                        String missingId = _rootView.getResources().getResourceName(id);
                        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
                    } else {
                        id = R.id.tv_title;
                        TextView _tvTitle = (TextView)ViewBindings.findChildViewById(_rootView, id);
                        if (_tvTitle == null) {
                            String missingId = _rootView.getResources().getResourceName(id);
                            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
                        } else {
                            // Reached only after all five lookups succeeded, so every public field
                            // is non-null.
                            return new ViewSnackbarSimpleBinding(_rootView, _imActionLeft, _snackConstraint,
                                    _tvAction, _tvMessage, _tvTitle);
                        }
                    }
                }
            }
        }
    }

    @NonNull
    public static ViewSnackbarSimpleBinding inflate(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
        // The explicit check gives a named NullPointerException before inflating, since the layout
        // has no root of its own to stand in for a missing parent.
        if (parent == null) {
            throw new NullPointerException("parent");
        } else {
            // The two-argument inflate attaches the layout's views to parent because parent is
            // non-null; bind then searches parent for the five IDs.
            inflater.inflate(R.layout.view_snackbar_simple, parent);
            // bind receives parent itself, so getRoot() returns the caller's parent.
            return bind(parent);
        }
    }
}
