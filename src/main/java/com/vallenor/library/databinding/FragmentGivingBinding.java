/*
 * Gives typed access to the fragment_giving layout: a CoordinatorLayout root and 24 required child
 * views. Among them are ten number buttons, dot, backspace and close buttons, the step_1
 * containers, texts and switch, and text views for pixel resolution and screen size. inflate()
 * builds the tree from the layout and passes it to bind(). bind() looks up each child by id in a
 * fixed order and stops with a NullPointerException naming the first one absent. It calls the
 * private constructor only after every lookup succeeds, so a constructed binding never holds a
 * null field.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class FragmentGivingBinding implements ViewBinding {
  /**
   * The CoordinatorLayout passed to bind(); getRoot() returns it, and it is not one of the
   * looked-up children.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton backspace;

  @NonNull
  public final MaterialButton close;

  @NonNull
  public final MaterialButton dot;

  @NonNull
  public final ImageView logo;

  /**
   * number0 through number9 are bound from ids number_0 through number_9; the field names drop the
   * underscore, so the layout must be searched by the underscored id.
   */
  @NonNull
  public final MaterialButton number0;

  @NonNull
  public final MaterialButton number1;

  @NonNull
  public final MaterialButton number2;

  @NonNull
  public final MaterialButton number3;

  @NonNull
  public final MaterialButton number4;

  @NonNull
  public final MaterialButton number5;

  @NonNull
  public final MaterialButton number6;

  @NonNull
  public final MaterialButton number7;

  @NonNull
  public final MaterialButton number8;

  @NonNull
  public final MaterialButton number9;

  @NonNull
  public final TextView pixelResolution;

  @NonNull
  public final TextView screenSize;

  /**
   * step1 and step1Calculator are ConstraintLayout containers, but bind() searches every step1
   * child from rootView, not from these containers.
   */
  @NonNull
  public final ConstraintLayout step1;

  @NonNull
  public final TextView step1Amount;

  @NonNull
  public final ConstraintLayout step1Calculator;

  /**
   * Declared as SwitchMaterial, so the element with id step_1_cover_fees must be that class or a
   * subclass, or the assignment in bind() throws ClassCastException.
   */
  @NonNull
  public final SwitchMaterial step1CoverFees;

  @NonNull
  public final TextView step1CoverFeesAmount;

  @NonNull
  public final TextView step1CoverFeesTitle;

  @NonNull
  public final TextView step1Message;

  @NonNull
  public final MaterialButton step1Ok;

  /**
   * Private; only bind() calls it, after all 24 lookups have returned non-null views.
   */
  private FragmentGivingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton backspace, @NonNull MaterialButton close, @NonNull MaterialButton dot,
      @NonNull ImageView logo, @NonNull MaterialButton number0, @NonNull MaterialButton number1,
      @NonNull MaterialButton number2, @NonNull MaterialButton number3,
      @NonNull MaterialButton number4, @NonNull MaterialButton number5,
      @NonNull MaterialButton number6, @NonNull MaterialButton number7,
      @NonNull MaterialButton number8, @NonNull MaterialButton number9,
      @NonNull TextView pixelResolution, @NonNull TextView screenSize,
      @NonNull ConstraintLayout step1, @NonNull TextView step1Amount,
      @NonNull ConstraintLayout step1Calculator, @NonNull SwitchMaterial step1CoverFees,
      @NonNull TextView step1CoverFeesAmount, @NonNull TextView step1CoverFeesTitle,
      @NonNull TextView step1Message, @NonNull MaterialButton step1Ok) {
    this.rootView = rootView;
    this.backspace = backspace;
    this.close = close;
    this.dot = dot;
    this.logo = logo;
    this.number0 = number0;
    this.number1 = number1;
    this.number2 = number2;
    this.number3 = number3;
    this.number4 = number4;
    this.number5 = number5;
    this.number6 = number6;
    this.number7 = number7;
    this.number8 = number8;
    this.number9 = number9;
    this.pixelResolution = pixelResolution;
    this.screenSize = screenSize;
    this.step1 = step1;
    this.step1Amount = step1Amount;
    this.step1Calculator = step1Calculator;
    this.step1CoverFees = step1CoverFees;
    this.step1CoverFeesAmount = step1CoverFeesAmount;
    this.step1CoverFeesTitle = step1CoverFeesTitle;
    this.step1Message = step1Message;
    this.step1Ok = step1Ok;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGivingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGivingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens through addView below, so
    // passing attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_giving, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGivingBinding bind(@NonNull View rootView) {
    // When a required view is missing, break out with id holding its id.
    int id;
    // Worked case: if number_5 is missing, backspace through number_4 have already been found, and
    // id holds R.id.number_5 at the break. number_6 through step_1_ok are never searched, and the
    // message ends in id/number_5.
    missingId: {
      id = R.id.backspace;
      // The generic return of findChildViewById is cast at this assignment, so a view with this id
      // but of a different class throws ClassCastException instead of breaking out.
      MaterialButton backspace = ViewBindings.findChildViewById(rootView, id);
      if (backspace == null) {
        break missingId;
      }

      id = R.id.close;
      MaterialButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.dot;
      MaterialButton dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.number_0;
      MaterialButton number0 = ViewBindings.findChildViewById(rootView, id);
      if (number0 == null) {
        break missingId;
      }

      id = R.id.number_1;
      MaterialButton number1 = ViewBindings.findChildViewById(rootView, id);
      if (number1 == null) {
        break missingId;
      }

      id = R.id.number_2;
      MaterialButton number2 = ViewBindings.findChildViewById(rootView, id);
      if (number2 == null) {
        break missingId;
      }

      id = R.id.number_3;
      MaterialButton number3 = ViewBindings.findChildViewById(rootView, id);
      if (number3 == null) {
        break missingId;
      }

      id = R.id.number_4;
      MaterialButton number4 = ViewBindings.findChildViewById(rootView, id);
      if (number4 == null) {
        break missingId;
      }

      id = R.id.number_5;
      MaterialButton number5 = ViewBindings.findChildViewById(rootView, id);
      if (number5 == null) {
        break missingId;
      }

      id = R.id.number_6;
      MaterialButton number6 = ViewBindings.findChildViewById(rootView, id);
      if (number6 == null) {
        break missingId;
      }

      id = R.id.number_7;
      MaterialButton number7 = ViewBindings.findChildViewById(rootView, id);
      if (number7 == null) {
        break missingId;
      }

      id = R.id.number_8;
      MaterialButton number8 = ViewBindings.findChildViewById(rootView, id);
      if (number8 == null) {
        break missingId;
      }

      id = R.id.number_9;
      MaterialButton number9 = ViewBindings.findChildViewById(rootView, id);
      if (number9 == null) {
        break missingId;
      }

      id = R.id.pixel_resolution;
      TextView pixelResolution = ViewBindings.findChildViewById(rootView, id);
      if (pixelResolution == null) {
        break missingId;
      }

      id = R.id.screen_size;
      TextView screenSize = ViewBindings.findChildViewById(rootView, id);
      if (screenSize == null) {
        break missingId;
      }

      // step_1 is itself a container, yet the later step_1 views are still searched from the root,
      // so moving them inside or outside it does not affect bind().
      id = R.id.step_1;
      ConstraintLayout step1 = ViewBindings.findChildViewById(rootView, id);
      if (step1 == null) {
        break missingId;
      }

      id = R.id.step_1_amount;
      TextView step1Amount = ViewBindings.findChildViewById(rootView, id);
      if (step1Amount == null) {
        break missingId;
      }

      id = R.id.step_1_calculator;
      ConstraintLayout step1Calculator = ViewBindings.findChildViewById(rootView, id);
      if (step1Calculator == null) {
        break missingId;
      }

      id = R.id.step_1_cover_fees;
      SwitchMaterial step1CoverFees = ViewBindings.findChildViewById(rootView, id);
      if (step1CoverFees == null) {
        break missingId;
      }

      id = R.id.step_1_cover_fees_amount;
      TextView step1CoverFeesAmount = ViewBindings.findChildViewById(rootView, id);
      if (step1CoverFeesAmount == null) {
        break missingId;
      }

      id = R.id.step_1_cover_fees_title;
      TextView step1CoverFeesTitle = ViewBindings.findChildViewById(rootView, id);
      if (step1CoverFeesTitle == null) {
        break missingId;
      }

      id = R.id.step_1_message;
      TextView step1Message = ViewBindings.findChildViewById(rootView, id);
      if (step1Message == null) {
        break missingId;
      }

      id = R.id.step_1_ok;
      MaterialButton step1Ok = ViewBindings.findChildViewById(rootView, id);
      if (step1Ok == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup, so a root that is not a CoordinatorLayout
      // shows up as ClassCastException only when all children were found.
      return new FragmentGivingBinding((CoordinatorLayout) rootView, backspace, close, dot, logo,
          number0, number1, number2, number3, number4, number5, number6, number7, number8, number9,
          pixelResolution, screenSize, step1, step1Amount, step1Calculator, step1CoverFees,
          step1CoverFeesAmount, step1CoverFeesTitle, step1Message, step1Ok);
    }
    // Resolves the id left by the break into its resource name, so the message names the absent
    // view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
