/*
 * Binds the fragment_user_details layout, whose root is a MotionLayout, to typed fields, including
 * three child bindings for sections found under church_info_card, core_info and personal_info.
 * inflate loads the layout and calls bind, which walks the ids in a fixed order. For each section,
 * bind finds its view and immediately passes it to that section's own bind, so an exception from a
 * section leaves this bind before the later outer ids are checked. infoPanel is not looked up but
 * taken from the root, so it and getRoot refer to the same MotionLayout.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentUserDetailsBinding implements ViewBinding {
    @NonNull
    private final MotionLayout rootView;
    
    @NonNull
    public final AppBarLayout appBar;
    
    /**
     * A binding object rather than a plain view, built by handing the view found under
     * church_info_card to that class's bind; its own fields give access to the section's children.
     */
    @NonNull
    public final FragmentUserDetailsChurchInfoBinding churchInfoCard;
    
    @NonNull
    public final MaterialButton churchInfoEditButton;
    
    @NonNull
    public final TextView churchInfoLabel;
    
    @NonNull
    public final TextView churchName;
    
    @NonNull
    public final NestedScrollView contentScroll;
    
    @NonNull
    public final FragmentUserDetailsCoreInfoBinding coreInfo;
    
    @NonNull
    public final MaterialButton coreInfoEditButton;
    
    @NonNull
    public final TextView coreInfoLabel;
    
    /**
     * Same object as rootView. bind assigns the cast root here instead of searching by id, so both
     * references act on one view.
     */
    @NonNull
    public final MotionLayout infoPanel;
    
    @NonNull
    public final AppCompatEditText lastnameEdit;
    
    @NonNull
    public final FragmentUserDetailsPersonalInfoBinding personalInfo;
    
    @NonNull
    public final MaterialButton personalInfoEditButton;
    
    @NonNull
    public final TextView personalInfoLabel;
    
    @NonNull
    public final ImageView profileImage;
    
    @NonNull
    public final FloatingActionButton profileImageControl;
    
    @NonNull
    public final Toolbar toolbar;
    
    @NonNull
    public final AppCompatEditText userFirstnameEdit;
    
    @NonNull
    public final TextView userName;
    
    @NonNull
    public final LinearLayout userNameEdit;
    
    /**
     * Private, fed only by bind. Three MaterialButtons, five TextViews and two AppCompatEditTexts
     * share types, so a reordered argument list would still compile and quietly assign views to
     * the wrong fields.
     */
    private FragmentUserDetailsBinding(
        @NonNull MotionLayout rootView,
        @NonNull AppBarLayout appBar,
        @NonNull FragmentUserDetailsChurchInfoBinding churchInfoCard,
        @NonNull MaterialButton churchInfoEditButton,
        @NonNull TextView churchInfoLabel,
        @NonNull TextView churchName,
        @NonNull NestedScrollView contentScroll,
        @NonNull FragmentUserDetailsCoreInfoBinding coreInfo,
        @NonNull MaterialButton coreInfoEditButton,
        @NonNull TextView coreInfoLabel,
        @NonNull MotionLayout infoPanel,
        @NonNull AppCompatEditText lastnameEdit,
        @NonNull FragmentUserDetailsPersonalInfoBinding personalInfo,
        @NonNull MaterialButton personalInfoEditButton,
        @NonNull TextView personalInfoLabel,
        @NonNull ImageView profileImage,
        @NonNull FloatingActionButton profileImageControl,
        @NonNull Toolbar toolbar,
        @NonNull AppCompatEditText userFirstnameEdit,
        @NonNull TextView userName,
        @NonNull LinearLayout userNameEdit
    ) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.churchInfoCard = churchInfoCard;
        this.churchInfoEditButton = churchInfoEditButton;
        this.churchInfoLabel = churchInfoLabel;
        this.churchName = churchName;
        this.contentScroll = contentScroll;
        this.coreInfo = coreInfo;
        this.coreInfoEditButton = coreInfoEditButton;
        this.coreInfoLabel = coreInfoLabel;
        this.infoPanel = infoPanel;
        this.lastnameEdit = lastnameEdit;
        this.personalInfo = personalInfo;
        this.personalInfoEditButton = personalInfoEditButton;
        this.personalInfoLabel = personalInfoLabel;
        this.profileImage = profileImage;
        this.profileImageControl = profileImageControl;
        this.toolbar = toolbar;
        this.userFirstnameEdit = userFirstnameEdit;
        this.userName = userName;
        this.userNameEdit = userNameEdit;
    }

    @Override
    @NonNull
    public MotionLayout getRoot() {
        return rootView;
    }

    /**
     * Form with no parent: the root gets no container layout params and stays detached until the
     * caller adds it.
     */
    @NonNull
    public static FragmentUserDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUserDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps the return value as the layout root. Attaching here
        // would make LayoutInflater return parent, which bind would then search and cast to
        // MotionLayout.
        View root = inflater.inflate(R.layout.fragment_user_details, parent, false);
        // parent must be non-null whenever attachToParent is true, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUserDetailsBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        // Check order fixes which id is reported. With both toolbar and user_name missing, the
        // break happens at toolbar because it is checked first, so only toolbar is named.
        missingId: {
            id = R.id.app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.church_info_card;
            // Looked up as a plain View, because only the nested binding needs its concrete type.
            View churchInfoCard = ViewBindings.findChildViewById(rootView, id);
            if (churchInfoCard == null) {
                break missingId;
            }
            // Runs before the remaining outer lookups. If this nested bind throws, the exception
            // leaves this method directly and bypasses the missing-id branch below.
            FragmentUserDetailsChurchInfoBinding binding_churchInfoCard = FragmentUserDetailsChurchInfoBinding.bind(churchInfoCard);

            id = R.id.church_info_edit_button;
            MaterialButton churchInfoEditButton = ViewBindings.findChildViewById(rootView, id);
            if (churchInfoEditButton == null) {
                break missingId;
            }

            id = R.id.church_info_label;
            TextView churchInfoLabel = ViewBindings.findChildViewById(rootView, id);
            if (churchInfoLabel == null) {
                break missingId;
            }

            id = R.id.church_name;
            TextView churchName = ViewBindings.findChildViewById(rootView, id);
            if (churchName == null) {
                break missingId;
            }

            id = R.id.content_scroll;
            NestedScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
            if (contentScroll == null) {
                break missingId;
            }

            id = R.id.core_info;
            View coreInfo = ViewBindings.findChildViewById(rootView, id);
            if (coreInfo == null) {
                break missingId;
            }
            FragmentUserDetailsCoreInfoBinding binding_coreInfo = FragmentUserDetailsCoreInfoBinding.bind(coreInfo);

            id = R.id.core_info_edit_button;
            MaterialButton coreInfoEditButton = ViewBindings.findChildViewById(rootView, id);
            if (coreInfoEditButton == null) {
                break missingId;
            }

            id = R.id.core_info_label;
            TextView coreInfoLabel = ViewBindings.findChildViewById(rootView, id);
            if (coreInfoLabel == null) {
                break missingId;
            }

            // Taken from the root by a cast, not found by id, so no null check applies. A root
            // that is not a MotionLayout throws ClassCastException here, before lastname_edit is
            // checked.
            MotionLayout infoPanel = (MotionLayout) rootView;

            id = R.id.lastname_edit;
            AppCompatEditText lastnameEdit = ViewBindings.findChildViewById(rootView, id);
            if (lastnameEdit == null) {
                break missingId;
            }

            id = R.id.personal_info;
            View personalInfo = ViewBindings.findChildViewById(rootView, id);
            if (personalInfo == null) {
                break missingId;
            }
            FragmentUserDetailsPersonalInfoBinding binding_personalInfo = FragmentUserDetailsPersonalInfoBinding.bind(personalInfo);

            id = R.id.personal_info_edit_button;
            MaterialButton personalInfoEditButton = ViewBindings.findChildViewById(rootView, id);
            if (personalInfoEditButton == null) {
                break missingId;
            }

            id = R.id.personal_info_label;
            TextView personalInfoLabel = ViewBindings.findChildViewById(rootView, id);
            if (personalInfoLabel == null) {
                break missingId;
            }

            id = R.id.profile_image;
            ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
            if (profileImage == null) {
                break missingId;
            }

            id = R.id.profile_image_control;
            FloatingActionButton profileImageControl = ViewBindings.findChildViewById(rootView, id);
            if (profileImageControl == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.user_firstname_edit;
            AppCompatEditText userFirstnameEdit = ViewBindings.findChildViewById(rootView, id);
            if (userFirstnameEdit == null) {
                break missingId;
            }

            id = R.id.user_name;
            TextView userName = ViewBindings.findChildViewById(rootView, id);
            if (userName == null) {
                break missingId;
            }

            id = R.id.user_name_edit;
            LinearLayout userNameEdit = ViewBindings.findChildViewById(rootView, id);
            if (userNameEdit == null) {
                break missingId;
            }

            // rootView is cast again here, yielding the same object already held in infoPanel.
            return new FragmentUserDetailsBinding((MotionLayout) rootView, appBar,
                    binding_churchInfoCard, churchInfoEditButton, churchInfoLabel, churchName,
                    contentScroll, binding_coreInfo, coreInfoEditButton, coreInfoLabel, infoPanel,
                    lastnameEdit, binding_personalInfo, personalInfoEditButton,
                    personalInfoLabel, profileImage, profileImageControl, toolbar,
                    userFirstnameEdit, userName, userNameEdit);
        }
        // Reached only by a break, when id still holds the failed resource id. getResourceName
        // turns it into a readable name, for example one ending in id/user_name_edit when that
        // view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
