/*
 * Gives typed, final references to the views of the fragment_thub_user_password layout, so callers
 * need no repeated id lookups. Either inflate overload loads the layout and hands its root to
 * bind. bind resolves each of the nineteen child views by id in a fixed order, then passes them,
 * with the root cast to FrameLayout, to the private constructor. Since bind is the only path to an
 * instance, a binding exists only when every view was found; otherwise bind throws and names the
 * first missing id. Fields are final and set once, so the binding reflects the hierarchy as it was
 * at bind time.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentThubUserPasswordBinding implements ViewBinding {
    /**
     * Root of the inflated layout, reachable only through getRoot; it is the same view that was
     * passed to bind.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final View divider;

    @NonNull
    public final View divider2;

    @NonNull
    public final Guideline dividersVertGuideline;

    @NonNull
    public final MaterialButton fbButton;

    @NonNull
    public final MaterialButton loginButton;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final Guideline logoGuideline;

    @NonNull
    public final TextView message;

    @NonNull
    public final TextInputLayout password;

    @NonNull
    public final TextInputEditText passwordText;

    @NonNull
    public final TextView signupMessage;

    @NonNull
    public final TextView title;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextInputLayout username;

    @NonNull
    public final TextInputEditText usernameText;

    @NonNull
    public final RelativeLayout waitSpinner;

    @NonNull
    public final ImageView waitSpinnerImage;

    @NonNull
    public final TextView waitSpinnerText;

    /**
     * Private, so instances come only from bind after every view has been checked non-null. The
     * argument order must match the call at the end of bind, because many parameters share a type
     * (View, Guideline, MaterialButton, TextView, TextInputLayout) and a swapped pair would still
     * compile.
     */
    private FragmentThubUserPasswordBinding(
            @NonNull FrameLayout rootView,
            @NonNull AppBarLayout appBar,
            @NonNull View divider,
            @NonNull View divider2,
            @NonNull Guideline dividersVertGuideline,
            @NonNull MaterialButton fbButton,
            @NonNull MaterialButton loginButton,
            @NonNull ImageView logo,
            @NonNull Guideline logoGuideline,
            @NonNull TextView message,
            @NonNull TextInputLayout password,
            @NonNull TextInputEditText passwordText,
            @NonNull TextView signupMessage,
            @NonNull TextView title,
            @NonNull Toolbar toolbar,
            @NonNull TextInputLayout username,
            @NonNull TextInputEditText usernameText,
            @NonNull RelativeLayout waitSpinner,
            @NonNull ImageView waitSpinnerImage,
            @NonNull TextView waitSpinnerText
    ) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.divider = divider;
        this.divider2 = divider2;
        this.dividersVertGuideline = dividersVertGuideline;
        this.fbButton = fbButton;
        this.loginButton = loginButton;
        this.logo = logo;
        this.logoGuideline = logoGuideline;
        this.message = message;
        this.password = password;
        this.passwordText = passwordText;
        this.signupMessage = signupMessage;
        this.title = title;
        this.toolbar = toolbar;
        this.username = username;
        this.usernameText = usernameText;
        this.waitSpinner = waitSpinner;
        this.waitSpinnerImage = waitSpinnerImage;
        this.waitSpinnerText = waitSpinnerText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Form with no parent: the root gets no layout params from a container and is left detached,
     * so the caller must add getRoot to a view hierarchy itself.
     */
    @NonNull
    public static FragmentThubUserPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentThubUserPasswordBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing false keeps the returned view the layout's own root. With true, LayoutInflater
        // would attach it and return the parent instead, and bind would then search and cast the
        // wrong view. parent is still passed so the root receives layout params from it.
        View root = inflater.inflate(R.layout.fragment_thub_user_password, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentThubUserPasswordBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        // The labeled block lets a failed lookup jump straight to the throw below while id still
        // holds the failing resource id; the return at its end is reached only if all lookups
        // succeed. Check order decides what is reported: if both logo and title are missing, only
        // logo appears in the message, since it is checked first.
        missingId: {
            id = R.id.app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.divider2;
            View divider2 = ViewBindings.findChildViewById(rootView, id);
            if (divider2 == null) {
                break missingId;
            }

            id = R.id.dividers_vert_guideline;
            Guideline dividersVertGuideline = ViewBindings.findChildViewById(rootView, id);
            if (dividersVertGuideline == null) {
                break missingId;
            }

            id = R.id.fb_button;
            MaterialButton fbButton = ViewBindings.findChildViewById(rootView, id);
            if (fbButton == null) {
                break missingId;
            }

            id = R.id.login_button;
            MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.logo_guideline;
            Guideline logoGuideline = ViewBindings.findChildViewById(rootView, id);
            if (logoGuideline == null) {
                break missingId;
            }

            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = R.id.password;
            TextInputLayout password = ViewBindings.findChildViewById(rootView, id);
            if (password == null) {
                break missingId;
            }

            id = R.id.password_text;
            TextInputEditText passwordText = ViewBindings.findChildViewById(rootView, id);
            if (passwordText == null) {
                break missingId;
            }

            id = R.id.signup_message;
            TextView signupMessage = ViewBindings.findChildViewById(rootView, id);
            if (signupMessage == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.username;
            TextInputLayout username = ViewBindings.findChildViewById(rootView, id);
            if (username == null) {
                break missingId;
            }

            id = R.id.username_text;
            TextInputEditText usernameText = ViewBindings.findChildViewById(rootView, id);
            if (usernameText == null) {
                break missingId;
            }

            id = R.id.waitSpinner;
            RelativeLayout waitSpinner = ViewBindings.findChildViewById(rootView, id);
            if (waitSpinner == null) {
                break missingId;
            }

            id = R.id.waitSpinnerImage;
            ImageView waitSpinnerImage = ViewBindings.findChildViewById(rootView, id);
            if (waitSpinnerImage == null) {
                break missingId;
            }

            id = R.id.waitSpinnerText;
            TextView waitSpinnerText = ViewBindings.findChildViewById(rootView, id);
            if (waitSpinnerText == null) {
                break missingId;
            }

            // The cast runs only after every lookup has passed; a root that is not a FrameLayout
            // fails here with ClassCastException instead of the missing-view error.
            return new FragmentThubUserPasswordBinding((FrameLayout) rootView, appBar, divider,
                    divider2, dividersVertGuideline, fbButton, loginButton, logo, logoGuideline,
                    message, password, passwordText, signupMessage, title, toolbar, username,
                    usernameText, waitSpinner, waitSpinnerImage, waitSpinnerText);
        }
        // Reached only through a break. For example, if the layout lacks the toolbar, id equals
        // R.id.toolbar at the break, getResourceName turns it into a full name of the form
        // package:id/toolbar, and the message ends with that name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
