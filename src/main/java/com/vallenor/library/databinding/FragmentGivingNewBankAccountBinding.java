/*
 * Binds the fragment_giving_new_bank_account layout: a RelativeLayout root plus eight required
 * children. These are three TextInputLayout fields for account number, bank name and routing
 * number, back and ok buttons, a step_2 ConstraintLayout, and title and subtitle text views.
 * inflate() creates the tree, and bind() resolves each child by id before the private constructor
 * stores them.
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

public final class FragmentGivingNewBankAccountBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The TextInputLayout wrappers are bound rather than the edit fields inside them, so entered
   * text is reached through each wrapper.
   */
  @NonNull
  public final TextInputLayout accountNumber;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final TextInputLayout bankName;

  @NonNull
  public final MaterialButton ok;

  @NonNull
  public final TextInputLayout routingNumber;

  @NonNull
  public final ConstraintLayout step2;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Private; bind() calls it only after all eight lookups succeed, so no field is ever null.
   */
  private FragmentGivingNewBankAccountBinding(@NonNull RelativeLayout rootView,
      @NonNull TextInputLayout accountNumber, @NonNull MaterialButton backButton,
      @NonNull TextInputLayout bankName, @NonNull MaterialButton ok,
      @NonNull TextInputLayout routingNumber, @NonNull ConstraintLayout step2,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.accountNumber = accountNumber;
    this.backButton = backButton;
    this.bankName = bankName;
    this.ok = ok;
    this.routingNumber = routingNumber;
    this.step2 = step2;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGivingNewBankAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGivingNewBankAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching and then added by addView, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_giving_new_bank_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGivingNewBankAccountBinding bind(@NonNull View rootView) {
    // When a required view is missing, break out with id holding its id.
    int id;
    // Lookup order is account_number, back_button, bank_name, ok, routing_number, step_2,
    // subtitle, title. If both bank_name and title are absent, the exception names bank_name,
    // because the block exits at the first miss.
    missingId: {
      id = R.id.account_number;
      // A view with this id but of another class fails here with ClassCastException, since the
      // generic lookup result is cast at the assignment.
      TextInputLayout accountNumber = ViewBindings.findChildViewById(rootView, id);
      if (accountNumber == null) {
        break missingId;
      }

      id = R.id.back_button;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bank_name;
      TextInputLayout bankName = ViewBindings.findChildViewById(rootView, id);
      if (bankName == null) {
        break missingId;
      }

      id = R.id.ok;
      MaterialButton ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.routing_number;
      TextInputLayout routingNumber = ViewBindings.findChildViewById(rootView, id);
      if (routingNumber == null) {
        break missingId;
      }

      id = R.id.step_2;
      ConstraintLayout step2 = ViewBindings.findChildViewById(rootView, id);
      if (step2 == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, so a different root type fails with
      // ClassCastException after all eight children were found.
      return new FragmentGivingNewBankAccountBinding((RelativeLayout) rootView, accountNumber,
          backButton, bankName, ok, routingNumber, step2, subtitle, title);
    }
    // Converts the id left by the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
