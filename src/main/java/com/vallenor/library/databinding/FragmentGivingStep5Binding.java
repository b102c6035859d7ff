/*
 * Gives typed access to the eight views of the fifth giving step's layout, each found once by id.
 * inflate puts the layout's views under the supplied parent and binds against that parent, which
 * then serves as the root. bind works on any existing hierarchy that carries these ids. The fields
 * are filled only after bind has found all eight views, so none of them is null on a built
 * instance.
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

public final class FragmentGivingStep5Binding implements ViewBinding {
  /**
   * This is the parent passed to inflate or the view given to bind, not a view inflated from this
   * layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout givingStep5HeaderBar;

  @NonNull
  public final ImageView givingStep5Shadow;

  @NonNull
  public final RelativeLayout step5;

  @NonNull
  public final ConstraintLayout step5Content;

  @NonNull
  public final TextView step5Message;

  @NonNull
  public final MaterialButton step5Ok;

  @NonNull
  public final TextView step5PaymentMethod;

  @NonNull
  public final TextView step5Title;

  private FragmentGivingStep5Binding(@NonNull View rootView,
      @NonNull RelativeLayout givingStep5HeaderBar, @NonNull ImageView givingStep5Shadow,
      @NonNull RelativeLayout step5, @NonNull ConstraintLayout step5Content,
      @NonNull TextView step5Message, @NonNull MaterialButton step5Ok,
      @NonNull TextView step5PaymentMethod, @NonNull TextView step5Title) {
    this.rootView = rootView;
    this.givingStep5HeaderBar = givingStep5HeaderBar;
    this.givingStep5Shadow = givingStep5Shadow;
    this.step5 = step5;
    this.step5Content = step5Content;
    this.step5Message = step5Message;
    this.step5Ok = step5Ok;
    this.step5PaymentMethod = step5PaymentMethod;
    this.step5Title = step5Title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * A null parent fails at requireNonNull with the message "parent". Otherwise the layout's views
   * are attached to the parent, and the binding then searches under that parent, which getRoot
   * returns.
   */
  @NonNull
  public static FragmentGivingStep5Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.fragment_giving_step_5, parent);
    return bind(parent);
  }

  @NonNull
  public static FragmentGivingStep5Binding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Each failed check breaks out of this labeled block with id left on the absent view. Falling
    // through to the return means all eight were found.
    missingId: {
      id = R.id.giving_step_5_header_bar;
      RelativeLayout givingStep5HeaderBar = ViewBindings.findChildViewById(rootView, id);
      if (givingStep5HeaderBar == null) {
        break missingId;
      }

      id = R.id.giving_step_5_shadow;
      ImageView givingStep5Shadow = ViewBindings.findChildViewById(rootView, id);
      if (givingStep5Shadow == null) {
        break missingId;
      }

      id = R.id.step_5;
      RelativeLayout step5 = ViewBindings.findChildViewById(rootView, id);
      if (step5 == null) {
        break missingId;
      }

      id = R.id.step_5_content;
      ConstraintLayout step5Content = ViewBindings.findChildViewById(rootView, id);
      if (step5Content == null) {
        break missingId;
      }

      id = R.id.step_5_message;
      TextView step5Message = ViewBindings.findChildViewById(rootView, id);
      if (step5Message == null) {
        break missingId;
      }

      id = R.id.step_5_ok;
      MaterialButton step5Ok = ViewBindings.findChildViewById(rootView, id);
      if (step5Ok == null) {
        break missingId;
      }

      id = R.id.step_5_payment_method;
      TextView step5PaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (step5PaymentMethod == null) {
        break missingId;
      }

      id = R.id.step_5_title;
      TextView step5Title = ViewBindings.findChildViewById(rootView, id);
      if (step5Title == null) {
        break missingId;
      }

      return new FragmentGivingStep5Binding(rootView, givingStep5HeaderBar, givingStep5Shadow,
          step5, step5Content, step5Message, step5Ok, step5PaymentMethod, step5Title);
    }
    // Only the first absent view in lookup order is named. For example, if step_5_message and
    // step_5_title are both missing, the exception names step_5_message, given as a full
    // package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
