/*
 * Binds three views of the fragment_user_details_edit_header layout, but unlike a standalone
 * binding it keeps no inflated root of its own. inflate adds the layout into the caller's parent,
 * and bind then searches that parent, so getRoot returns the parent ViewGroup and lookups cover
 * everything under it.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

import java.util.Objects;

public final class FragmentUserDetailsEditHeaderBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    
    @NonNull
    public final TextView churchName;
    
    @NonNull
    public final ImageView profileImage;
    
    @NonNull
    public final TextView userName;
    
    private FragmentUserDetailsEditHeaderBinding(
        @NonNull View rootView,
        @NonNull TextView churchName,
        @NonNull ImageView profileImage,
        @NonNull TextView userName
    ) {
        this.rootView = rootView;
        this.churchName = churchName;
        this.profileImage = profileImage;
        this.userName = userName;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUserDetailsEditHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // parent is required because the layout is attached to it and it becomes the binding root.
        // A null parent fails here with a message naming it, rather than later inside the
        // inflater.
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate attaches the result to a non-null parent, so its return value
        // is not needed; bind is given parent itself.
        inflater.inflate(R.layout.fragment_user_details_edit_header, parent);
        return bind(parent);
    }

    @NonNull
    public static FragmentUserDetailsEditHeaderBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        // Only these three ids are checked. If more than one is missing, the earliest in this
        // order (church_name, profile_image, user_name) is the one reported.
        missingId: {
            id = R.id.church_name;
            TextView churchName = ViewBindings.findChildViewById(rootView, id);
            if (churchName == null) {
                break missingId;
            }

            id = R.id.profile_image;
            ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
            if (profileImage == null) {
                break missingId;
            }

            id = R.id.user_name;
            TextView userName = ViewBindings.findChildViewById(rootView, id);
            if (userName == null) {
                break missingId;
            }

            // rootView is stored as given, with no cast, so any View type is accepted as root.
            return new FragmentUserDetailsEditHeaderBinding(rootView, churchName, profileImage,
                    userName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
