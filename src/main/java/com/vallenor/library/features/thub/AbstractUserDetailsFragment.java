/*
 * Shows the signed-in user's name, church name and profile picture, and lets the user replace the
 * picture by taking a photo or choosing one from the gallery, then cropping it. onAttach registers
 * three result launchers. They chain in order: a camera permission request, then the picker
 * chooser, then the oval cropper, whose output goes to UserViewModel.updatePicture. onViewCreated
 * binds the views and observes the user and profile-picture LiveData, which redraw the header
 * whenever either changes. The flow shares pendingImageUri and a fixed PROFILE_TEMP_PIC.jpg in the
 * cache directory, where camera apps write their capture.
 */
package com.vallenor.library.features.thub;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import arrow.core.Either;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.model.User;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.viewmodel.UserViewModel;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

/**
 * Abstract base fragment for a given area type. The subclass layout must contain the
 * profile_image, profile_image_control, user_name and church_name views looked up in
 * onViewCreated. The OnClickListener reacts only to the profile_image_control button.
 */
public abstract class AbstractUserDetailsFragment<A extends AbstractArea> extends AbstractFragment<A, ChurchActivity> implements View.OnClickListener {
    private static final String TAG = AbstractUserDetailsFragment.class.getSimpleName();
    /**
     * A compile-time true value, so every Log.d guarded by DEBUG in this class runs.
     */
    private static final boolean DEBUG = true;

    protected UserViewModel userViewModel;
    protected THubUtils tHubUtils;

    protected TextView userNameView;
    protected TextView churchNameView;
    protected ImageView profileImageView;
    protected FloatingActionButton profileImageControl;

    /**
     * Holds the picked image while read-storage permission is pending, so the permission callback
     * can start cropping. After a successful crop it holds the cropped image's URI.
     */
    protected Uri pendingImageUri;
    /**
     * Set from whether the user has a non-blank avatar URL and cleared by showNoPicture, including
     * after a failed load; here it is only read for logging.
     */
    protected boolean hasPhoto;

    /**
     * All three launchers are assigned in onAttach; they must exist before any click or permission
     * flow runs.
     */
    protected ActivityResultLauncher<String> permissionLauncher;
    protected ActivityResultLauncher<Intent> pickImageLauncher;
    protected ActivityResultLauncher<Intent> cropImageLauncher;

    /**
     * Observed with the view lifecycle owner, so each user emission re-renders the name, church
     * and picture only while a view exists.
     */
    private Observer<User> onUserChange = new Observer<User>() {
        @Override
        public void onChanged(User user) {
            updateUser(user);
        }
    };

    /**
     * A Left value carries a Bitmap and a Right value carries a File. A null value is ignored and
     * leaves the current image on screen.
     */
    private Observer<Either<Bitmap, File>> onProfilePictureChange = new Observer<Either<Bitmap, File>>() {
        @Override
        public void onChanged(Either<Bitmap, File> bitmapFileEither) {
            if(bitmapFileEither != null) {
                // Arrow's mapLeft runs only for a Left and map runs only for a Right, so exactly
                // one of these two blocks draws for each value.
                bitmapFileEither.mapLeft(new Function1<Bitmap, Object>() {
                    @Override
                    public Object invoke(Bitmap unused) {
                        // unused is the bitmap
                        profileImageView.setImageTintList(null);
                        // Both Glide caches are skipped, so a new image at an unchanged path or
                        // key is fetched again rather than served from cache. Clearing the tint
                        // first removes the tint showNoPicture applies to the placeholder.
                        Glide.with(AbstractUserDetailsFragment.this)
                                .load(unused)
                                .circleCrop()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .placeholder(R.drawable.ic_person_24)
                                .transition(withCrossFade())
                                .into(profileImageView);
                        return null;
                    }
                });
                bitmapFileEither.map(new Function1<File, Object>() {
                    @Override
                    public Object invoke(File file) {
                        profileImageView.setImageTintList(null);
                        Glide.with(AbstractUserDetailsFragment.this)
                                .load(file)
                                .circleCrop()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .placeholder(R.drawable.ic_person_24)
                                .transition(withCrossFade())
                                .into(profileImageView);
                        return null;
                    }
                });
            }
        }
    };

    /**
     * Always points at the same PROFILE_TEMP_PIC.jpg in the application cache directory and
     * exposes it as a content URI. It uses the authority package name plus ".fileProvider", which
     * must match a FileProvider declared for the app, or FileProvider.getUriForFile throws.
     */
    private Uri getCaptureImageOutputUri(@NonNull Context context) {
        File f = new File(application.getCacheDir(), "PROFILE_TEMP_PIC.jpg");

        return FileProvider.getUriForFile(application, application.getPackageName()+".fileProvider", f);
    }

    /**
     * True only when all three hold: API 23 or later, CAMERA declared in the manifest, and CAMERA
     * not yet granted. For example, API 22 gives false, while API 30 with the permission declared
     * but denied gives true.
     */
    public static boolean isExplicitCameraPermissionRequired(@NonNull Context context) {
        boolean buildVersionSdkIntGTEqMarshmallow = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
        if(DEBUG) Log.d(TAG, "isExplicitCameraPermissionRequired() Build.VERSION.SDK_INT >= Build.VERSION_CODES.M: " + buildVersionSdkIntGTEqMarshmallow);
        boolean hasPermissionInManifest = CropImage.hasPermissionInManifest(context, "android.permission.CAMERA");
        if(DEBUG) Log.d(TAG, "isExplicitCameraPermissionRequired() CropImage.hasPermissionInManifest(context, \"android.permission.CAMERA\"): " + hasPermissionInManifest);

        // This block only logs the current grant state; the decision is made by the return
        // expression below.
        if (buildVersionSdkIntGTEqMarshmallow) {
            int checkSelfPermission = context.checkSelfPermission(Manifest.permission.CAMERA);
            if(DEBUG) Log.d(TAG, "isExplicitCameraPermissionRequired() context.checkSelfPermission(Manifest.permission.CAMERA): " + checkSelfPermission);
        }

        return buildVersionSdkIntGTEqMarshmallow
                && CropImage.hasPermissionInManifest(context, "android.permission.CAMERA")
                && !(context.checkSelfPermission("android.permission.CAMERA") == android.content.pm.PackageManager.PERMISSION_GRANTED);
    }

    void deleteImageFile(Uri uri) {
        try {
            final File dir = new File(uri.getPath());
            if (dir.exists()) {
                dir.delete();
            }
        } catch (Exception e) {
            // Could not delete profile temp picture!
        }
    }

    /**
     * Resets to the tinted placeholder person icon and switches the control to an add-photo icon.
     * The tooltip is set only on API 26 and later, where setTooltipText exists.
     */
    private void showNoPicture() {
        hasPhoto = false;
        profileImageView.setImageTintList(ColorStateList.valueOf(Color.parseColor("#181F36")));
        profileImageView.setImageResource(R.drawable.ic_person_24);
        profileImageControl.setImageResource(R.drawable.ic_add_a_photo_24);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            profileImageControl.setTooltipText(getString(R.string.activity_thub_my_details_picture_takephoto));
        }
    }

    /**
     * Reads the avatar URL from tHubUtils' user, not from the User passed to updateUser. A blank
     * or missing URL shows the placeholder. The custom target lets a failed download fall back to
     * showNoPicture instead of leaving Glide's placeholder on screen.
     */
    void updateProfilePicture2() {
        String profilePictureUrl = null;
        if (tHubUtils.getUser() != null) {
            profilePictureUrl = tHubUtils.getUser().getAvatarImageUrl();
        }

        if(DEBUG) Log.d(TAG, "updateProfilePicture() profilePictureUrl: " + profilePictureUrl);
        hasPhoto = StringUtils.isNotBlank(profilePictureUrl);
        if (hasPhoto) {
            Glide.with(AbstractUserDetailsFragment.this)
                    .load(profilePictureUrl)
                    .circleCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.ic_person_24)
                    .transition(withCrossFade())
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The tint is cleared only once the photo is ready, so the placeholder
                            // keeps its tint while loading.
                            profileImageView.setImageTintList(null);
                            profileImageView.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // this is called when imageView is cleared on lifecycle call or
                            // for some other reason.
                            // if you are referencing the bitmap somewhere else too other than this imageView
                            // clear it here as you can no longer have the bitmap
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            showNoPicture();
                        }
                    });

            profileImageControl.getLayoutParams();
        } else {
            showNoPicture();
        }
    }

    /**
     * Builds one explicit intent per activity that handles ACTION_IMAGE_CAPTURE. Each has
     * EXTRA_OUTPUT set to the temp file, so the camera writes its full image there instead of
     * returning a thumbnail. With no camera apps installed the list is empty.
     */
    public List<Intent> getCameraIntents(@NonNull Context context, @NonNull PackageManager packageManager) {

        List<Intent> allIntents = new ArrayList<>();

        // collect all camera intents
        Uri captureOutputUri = getCaptureImageOutputUri(context);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (captureOutputUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureOutputUri);
            }
            allIntents.add(intent);
        }

        return allIntents;
    }

    /**
     * Opens the cropper with guidelines and a fixed 1:1 oval shape, and rejects crops smaller than
     * 128 by 128 pixels. The result arrives in cropImageLauncher's callback.
     */
    private void startCropImageActivity(Uri imageUri) {
        if(DEBUG) Log.d(TAG, "startCropImageActivity() imageUri: " + imageUri);

        Intent intent = CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setAspectRatio(1, 1)
                .setFixAspectRatio(true)
                .setMinCropResultSize(128, 128)
                .getIntent(getContext());

        cropImageLauncher.launch(intent);
    }

    /**
     * Returns a chooser of camera and gallery intents, or null when it has started a permission
     * flow instead. Callers must skip launching on null, because the permission callback or dialog
     * will launch the picker itself later.
     */
    public Intent getPickImageChooserIntent(@NonNull Context context, CharSequence title, boolean includeGallery, boolean includeCamera) {
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();

        // collect all camera intents if Camera permission is available
        if (!includeCamera) {
            if (DEBUG)
                Log.d(TAG, "CAMERA INTENT NOT ADDED: includeCamera: " + includeCamera);
        } else if (isExplicitCameraPermissionRequired(context)) {
            if (DEBUG)
                Log.d(TAG, "CAMERA INTENT NOT ADDED: CropImage.isExplicitCameraPermissionRequired(context): " + isExplicitCameraPermissionRequired(context));
            if (DEBUG)
                Log.d(TAG, "CAMERA INTENT NOT ADDED: shouldShowRequestPermissionRationale(CAMERA): " + shouldShowRequestPermissionRationale(Manifest.permission.CAMERA));

            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                owner.showDialog(new MaterialAlertDialogBuilder(owner)
                        .setTitle(R.string.dialog_permissions_rationale_title)
                        .setMessage(R.string.permissions_camera_profile_no_permission_rationale)
                        .setPositiveButton(R.string.dialog_permission_rationale_grant, (dialog, which) -> {
                            dialog.dismiss();
                            permissionLauncher.launch(Manifest.permission.CAMERA);
                        })
                        .setNegativeButton(R.string.dialog_deny_permissions, (dialog, which) -> {
                            dialog.dismiss();
                            // Recursing with includeCamera false skips the permission branch, so
                            // this call always builds a gallery-only chooser.
                            Intent galleryOnlyIntent = getPickImageChooserIntent(context, title, includeGallery, false);
                            if (galleryOnlyIntent != null) {
                                pickImageLauncher.launch(galleryOnlyIntent);
                            }
                        }));
            } else {
                // No rationale is needed, so the system prompt is shown directly;
                // permissionLauncher's callback rebuilds the chooser with the outcome.
                permissionLauncher.launch(Manifest.permission.CAMERA);
            }

            return null;
        } else {
            allIntents.addAll(getCameraIntents(context, packageManager));
        }


        // collect all gallery intents
        List<Intent> galleryIntents = CropImage.getGalleryIntents(packageManager, Intent.ACTION_GET_CONTENT, includeGallery);
        // Some devices resolve no ACTION_GET_CONTENT activity, so ACTION_PICK is tried before
        // giving up on gallery options.
        if (galleryIntents.size() == 0) {
            // if no intents found for get-content try pick intent action
            galleryIntents = CropImage.getGalleryIntents(packageManager, Intent.ACTION_PICK, includeGallery);
        }
        allIntents.addAll(galleryIntents);

        // the main intent is the last in the list
        Intent mainIntent;
        // The last collected intent becomes the chooser's main intent and the rest become initial
        // intents. For example, two camera apps plus one gallery gives the gallery as main and
        // both cameras as extra entries. An empty list yields a bare Intent so createChooser still
        // gets one.
        if (allIntents.isEmpty()) {
            mainIntent = new Intent();
        } else {
            mainIntent = allIntents.get(allIntents.size() - 1);
            allIntents.remove(allIntents.size() - 1);
        }

        // Create a chooser from the main  intent
        Intent chooserIntent = Intent.createChooser(mainIntent, title);

        // Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[0]));

        return chooserIntent;
    }

    /**
     * Treats the result as a camera capture when there is no data, no data URI, or the action is
     * ACTION_IMAGE_CAPTURE, and then returns the temp-file URI. Because isCamera stays true when
     * data is null, data.getData() is never reached on null.
     */
    public Uri getPickImageResultUri(@NonNull Context context, @Nullable Intent data) {
        boolean isCamera = true;
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera || data.getData() == null ? getCaptureImageOutputUri(context) : data.getData();
    }

    @Override
    public void onClick(View v) {
        // Any older capture is deleted before the picker opens, so a later result that falls back
        // to the temp-file URI refers only to a fresh capture.
        if (v.getId() == R.id.profile_image_control) {
            if(DEBUG) Log.d(TAG, "onClick() profile_image_control, hasPhoto: " + hasPhoto);

            // Pick image
            deleteImageFile(Uri.fromFile(new File(application.getCacheDir(), "PROFILE_TEMP_PIC.jpg")));

            //includeGallery: boolean, includeCamera:boolean
            Intent intent = getPickImageChooserIntent(application, getString(R.string.activity_thub_my_details_picture_selector_title), true, true);
            // Null means a permission request or rationale dialog took over and will launch the
            // picker itself.
            if (intent != null) {
                pickImageLauncher.launch(intent);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Both come from the shared application object set up by AbstractFragment, so these
        // instances outlive this fragment.
        tHubUtils = application.getTHubUtils();
        userViewModel = application.getUserViewModel();

        // If permission was granted, the chooser is rebuilt with camera options; if it was denied,
        // a gallery-only chooser is built. The stale temp file is deleted first only in the
        // granted case, because only then can a camera write to it.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                    if(DEBUG) Log.d(TAG, "captureImagePermission() isGranted: " + isGranted);
                    Intent intent;
                    if (isGranted) {
                        // Clean-Up PROFILE_TEMP_PIC.jpg as it might have some quite big photo from CropImage before permission!
                        deleteImageFile(Uri.fromFile(new File(application.getCacheDir(), "PROFILE_TEMP_PIC.jpg")));

                        intent = getPickImageChooserIntent(
                                application,
                                getString(R.string.activity_thub_my_details_picture_selector_title),
                                true,
                                true);
                        if (intent == null) return;
                    } else {
                        intent = getPickImageChooserIntent(
                                application,
                                getString(R.string.activity_thub_my_details_picture_selector_title),
                                true,
                                false);
                        if (intent == null) return;
                    }

                    pickImageLauncher.launch(intent);

                });

        // On RESULT_OK the chosen URI goes to cropping. The File built below feeds only the debug
        // logs. Any other result code shows a cancellation snackbar.
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Uri imageUri = getPickImageResultUri(getContext(), result.getData());
                if(DEBUG) Log.d(TAG, "onActivityResult() NEW SELECTED IMAGE  uri: "+ imageUri);

                File f = new File(imageUri.getPath());
                if(DEBUG) Log.d(TAG, "onActivityResult() f.exists: " + f.exists());
                if(DEBUG) Log.d(TAG, "onActivityResult() f.length: " + f.length());

                // When reading the URI needs storage permission, the URI is parked in
                // pendingImageUri and cropping starts from the permission callback once granted.
                if (CropImage.isReadExternalStoragePermissionsRequired(getContext(), imageUri)) {
                    pendingImageUri = imageUri;
                    owner.getPermissionsUtils()
                            .checkReadStoragePermission(() -> {
                                if (pendingImageUri != null) {
                                    startCropImageActivity(pendingImageUri);
                                }
                            }, R.string.activity_thub_my_details_picture_no_permissions);
                } else {
                    startCropImageActivity(imageUri);
                }
            } else {
                Snackbar.make(getView(), R.string.activity_thub_my_details_picture_taken_cancelled, Snackbar.LENGTH_LONG)
                        .show();
            }
        });

        cropImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
            // The crop result is read before checking the code because both the success and error
            // branches need it.
            CropImageView.CropResult cropResult = CropImage.getActivityResult(result.getData());
            // On success the cropped URI replaces pendingImageUri and is handed to the view model,
            // which is expected to publish it back through getProfilePicture. The error code
            // prints the stack trace and shows a snackbar; other codes, such as a cancelled crop,
            // are ignored.
            if (result.getResultCode() == Activity.RESULT_OK) {
                if(DEBUG) Log.d(TAG, "onActivityResult() NEW CROPPED IMAGE!  uri: " + pendingImageUri);

                pendingImageUri = cropResult.getUri();
                userViewModel.updatePicture(pendingImageUri);
            } else if (result.getResultCode() == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                cropResult.getError().printStackTrace();
                Snackbar.make(getView(), R.string.activity_thub_my_details_picture_taken_error, Snackbar.LENGTH_LONG)
                        .show();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs an analytics view of this area on every start, including returns from the picker
        // and cropper.
        Stats.logArea(owner.getChurch(), this.getArea());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(DEBUG) Log.d(TAG, "onViewCreated() mChruch!=null? " + (this.getChurch() != null) + ", area: " + (this.getArea() != null ? this.getArea().getTitle() : "null"));

        // Profile Image View
        profileImageView = (ImageView) view.findViewById(R.id.profile_image);
        profileImageControl = (FloatingActionButton) view.findViewById(R.id.profile_image_control);

        userNameView = (TextView) view.findViewById(R.id.user_name);
        churchNameView = (TextView) view.findViewById(R.id.church_name);

        // Using the view lifecycle owner removes these observers when the view is destroyed, so a
        // recreated view does not collect duplicate observers.
        userViewModel.getUser().observe(this.getViewLifecycleOwner(), onUserChange);
        userViewModel.getProfilePicture().observe(this.getViewLifecycleOwner(), onProfilePictureChange);
    }

    /**
     * The click listener is attached here rather than in onViewCreated, so the picture control
     * stays inactive until the first user emission. The profile picture is refreshed on every
     * emission.
     */
    protected void updateUser(User user) {
        if(DEBUG) Log.d(TAG, "updateUser() user: " + (user != null));

        updateProfilePicture2();

        profileImageControl.setOnClickListener(this);

        String userName = null;
        if(user != null) {
            userName = user.getFullName();
        }

        // A blank or missing name is shown as a gray bar made of a run of spaces. A real name gets
        // background color 0, which is transparent.
        if(StringUtils.isBlank(userName)) {
            userNameView.setBackgroundColor(getResources().getColor(R.color.lighterGray));
            userName = "                 ";
        } else {
            userNameView.setBackgroundColor(0);
        }
        userNameView.setText(userName);
        // The church name comes from the fragment's church, not from the user, so getChurch must
        // be non-null whenever a user emission arrives.
        churchNameView.setText(getChurch().getName());
    }
}
