/*
 * Holds direct references to the views of the fragment_group_my_details_info layout. That layout
 * pairs text and card views with edit fields, a save button, a leave button and a privacy switch.
 * Instances come from inflate, which builds the tree from the layout and passes it to bind, or
 * from calling bind on an existing tree. bind looks up each required id below the RelativeLayout
 * root in a fixed order and throws with the resource name of the first one it cannot find. Every
 * field is final, so a binding stays tied to the tree it was built from.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implements ViewBinding so that getRoot exposes the RelativeLayout root; the private constructor
 * leaves bind as the only way to create one.
 */
public final class FragmentGroupMyDetailsInfoBinding implements ViewBinding {
  /**
   * Not looked up by id; bind casts the view it was given, so this is the same object the caller
   * passed in or that inflate produced.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final CardView descriptionCard;

  /**
   * Declared as a TextView, so any TextView subclass at R.id.edit_button satisfies bind; a view of
   * an unrelated type there fails with ClassCastException when the lookup result is assigned.
   */
  @NonNull
  public final TextView editButton;

  @NonNull
  public final TextInputLayout editDescription;

  @NonNull
  public final TextInputLayout editMeetingInfoDay;

  @NonNull
  public final TextInputLayout editMeetingInfoFrequency;

  /**
   * A MaterialButton, unlike the neighbouring edit fields, which are TextInputLayout; bind
   * requires that type at R.id.edit_meeting_info_time.
   */
  @NonNull
  public final MaterialButton editMeetingInfoTime;

  @NonNull
  public final TextInputLayout editName;

  @NonNull
  public final RecyclerView groupLeaders;

  @NonNull
  public final CardView leadersCard;

  @NonNull
  public final MaterialButton leaveButton;

  @NonNull
  public final CardView meetingCard;

  @NonNull
  public final TextView meetingInfo;

  /**
   * Typed only as View, so any widget with this id satisfies bind; callers get no widget-specific
   * methods without a cast of their own.
   */
  @NonNull
  public final View meetingInfoCenter;

  @NonNull
  public final TextView meetingInfoTitle;

  @NonNull
  public final TextView name;

  @NonNull
  public final CardView nameCard;

  @NonNull
  public final TextView nameTitle;

  @NonNull
  public final CardView privateCard;

  @NonNull
  public final TextView privateDescription;

  @NonNull
  public final SwitchMaterial privateSwitch;

  @NonNull
  public final LinearLayout privateSwitchContainer;

  @NonNull
  public final TextView privateTitle;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private and called only by bind after every lookup has succeeded, so none of the arguments is
   * null.
   */
  private FragmentGroupMyDetailsInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView description, @NonNull CardView descriptionCard,
      @NonNull TextView editButton, @NonNull TextInputLayout editDescription,
      @NonNull TextInputLayout editMeetingInfoDay, @NonNull TextInputLayout editMeetingInfoFrequency,
      @NonNull MaterialButton editMeetingInfoTime, @NonNull TextInputLayout editName,
      @NonNull RecyclerView groupLeaders, @NonNull CardView leadersCard,
      @NonNull MaterialButton leaveButton, @NonNull CardView meetingCard,
      @NonNull TextView meetingInfo, @NonNull View meetingInfoCenter,
      @NonNull TextView meetingInfoTitle, @NonNull TextView name, @NonNull CardView nameCard,
      @NonNull TextView nameTitle, @NonNull CardView privateCard,
      @NonNull TextView privateDescription, @NonNull SwitchMaterial privateSwitch,
      @NonNull LinearLayout privateSwitchContainer, @NonNull TextView privateTitle,
      @NonNull MaterialButton saveButton, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.description = description;
    this.descriptionCard = descriptionCard;
    this.editButton = editButton;
    this.editDescription = editDescription;
    this.editMeetingInfoDay = editMeetingInfoDay;
    this.editMeetingInfoFrequency = editMeetingInfoFrequency;
    this.editMeetingInfoTime = editMeetingInfoTime;
    this.editName = editName;
    this.groupLeaders = groupLeaders;
    this.leadersCard = leadersCard;
    this.leaveButton = leaveButton;
    this.meetingCard = meetingCard;
    this.meetingInfo = meetingInfo;
    this.meetingInfoCenter = meetingInfoCenter;
    this.meetingInfoTitle = meetingInfoTitle;
    this.name = name;
    this.nameCard = nameCard;
    this.nameTitle = nameTitle;
    this.privateCard = privateCard;
    this.privateDescription = privateDescription;
    this.privateSwitch = privateSwitch;
    this.privateSwitchContainer = privateSwitchContainer;
    this.privateTitle = privateTitle;
    this.saveButton = saveButton;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupMyDetailsInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the root is inflated without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupMyDetailsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach fixed to false and attaches through addView below, so bind always
    // receives the layout root and not parent. attachToParent true requires a non-null parent,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_group_my_details_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end here, so they throw the same way when the layout lacks a required
    // id.
    return bind(root);
  }

  @NonNull
  public static FragmentGroupMyDetailsInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is assigned before each lookup, so when a null result breaks out of the label, id still
    // holds the failing one. For example, if description_card is the first absent view, the checks
    // for the remaining ids never run and id is R.id.description_card.
    missingId: {
      id = R.id.description;
      // findChildViewById searches only below rootView, so a view carrying this id on the root
      // itself would not be found.
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.description_card;
      CardView descriptionCard = ViewBindings.findChildViewById(rootView, id);
      if (descriptionCard == null) {
        break missingId;
      }

      id = R.id.edit_button;
      TextView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.edit_description;
      TextInputLayout editDescription = ViewBindings.findChildViewById(rootView, id);
      if (editDescription == null) {
        break missingId;
      }

      id = R.id.edit_meeting_info_day;
      TextInputLayout editMeetingInfoDay = ViewBindings.findChildViewById(rootView, id);
      if (editMeetingInfoDay == null) {
        break missingId;
      }

      id = R.id.edit_meeting_info_frequency;
      TextInputLayout editMeetingInfoFrequency = ViewBindings.findChildViewById(rootView, id);
      if (editMeetingInfoFrequency == null) {
        break missingId;
      }

      id = R.id.edit_meeting_info_time;
      MaterialButton editMeetingInfoTime = ViewBindings.findChildViewById(rootView, id);
      if (editMeetingInfoTime == null) {
        break missingId;
      }

      id = R.id.edit_name;
      TextInputLayout editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.group_leaders;
      RecyclerView groupLeaders = ViewBindings.findChildViewById(rootView, id);
      if (groupLeaders == null) {
        break missingId;
      }

      id = R.id.leaders_card;
      CardView leadersCard = ViewBindings.findChildViewById(rootView, id);
      if (leadersCard == null) {
        break missingId;
      }

      id = R.id.leave_button;
      MaterialButton leaveButton = ViewBindings.findChildViewById(rootView, id);
      if (leaveButton == null) {
        break missingId;
      }

      id = R.id.meeting_card;
      CardView meetingCard = ViewBindings.findChildViewById(rootView, id);
      if (meetingCard == null) {
        break missingId;
      }

      id = R.id.meeting_info;
      TextView meetingInfo = ViewBindings.findChildViewById(rootView, id);
      if (meetingInfo == null) {
        break missingId;
      }

      id = R.id.meeting_info_center;
      View meetingInfoCenter = ViewBindings.findChildViewById(rootView, id);
      if (meetingInfoCenter == null) {
        break missingId;
      }

      id = R.id.meeting_info_title;
      TextView meetingInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (meetingInfoTitle == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_card;
      CardView nameCard = ViewBindings.findChildViewById(rootView, id);
      if (nameCard == null) {
        break missingId;
      }

      id = R.id.name_title;
      TextView nameTitle = ViewBindings.findChildViewById(rootView, id);
      if (nameTitle == null) {
        break missingId;
      }

      id = R.id.private_card;
      CardView privateCard = ViewBindings.findChildViewById(rootView, id);
      if (privateCard == null) {
        break missingId;
      }

      id = R.id.private_description;
      TextView privateDescription = ViewBindings.findChildViewById(rootView, id);
      if (privateDescription == null) {
        break missingId;
      }

      id = R.id.private_switch;
      // Assigning the result to SwitchMaterial casts the found view, so this id must resolve to
      // that widget type or a subclass.
      SwitchMaterial privateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (privateSwitch == null) {
        break missingId;
      }

      id = R.id.private_switch_container;
      LinearLayout privateSwitchContainer = ViewBindings.findChildViewById(rootView, id);
      if (privateSwitchContainer == null) {
        break missingId;
      }

      id = R.id.private_title;
      TextView privateTitle = ViewBindings.findChildViewById(rootView, id);
      if (privateTitle == null) {
        break missingId;
      }

      id = R.id.save_button;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast assumes the layout root is a
      // RelativeLayout and throws ClassCastException otherwise.
      return new FragmentGroupMyDetailsInfoBinding((RelativeLayout) rootView, description,
          descriptionCard, editButton, editDescription, editMeetingInfoDay,
          editMeetingInfoFrequency, editMeetingInfoTime, editName, groupLeaders, leadersCard,
          leaveButton, meetingCard, meetingInfo, meetingInfoCenter, meetingInfoTitle, name,
          nameCard, nameTitle, privateCard, privateDescription, privateSwitch,
          privateSwitchContainer, privateTitle, saveButton, swipeRefresh);
    }
    // getResourceName returns a full name in package:id/entry form, so the example above yields a
    // message ending in :id/description_card; an id the resources cannot resolve makes this call
    // throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the @NonNull result of bind true. A caller that wants to tolerate a missing
    // view must catch NullPointerException, since no partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
