// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImage (library not
// served here): builds the intent for CropImageActivity, reads its result, and the helpers for
// picking an image.
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The crop result carried by CropImageActivity's result intent; null for a null intent
     * (e.g. the user cancelled).
     */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        if (data == null) return null;
        Uri uri = data.getParcelableExtra(EXTRA_RESULT_URI);
        Exception error = (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR);
        return new CropImageView.CropResult(uri, error);
    }

    /**
     * True when the app's manifest requests the permission.
     */
    public static boolean hasPermissionInManifest(Context context, String permissionName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (permission.equalsIgnoreCase(permissionName)) return true;
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    /**
     * One intent per app that handles picking an image with the action (GET_CONTENT or PICK),
     * each aimed at that app. Document pickers are left out unless includeDocuments.
     */
    public static List<Intent> getGalleryIntents(PackageManager packageManager, String action, boolean includeDocuments) {
        List<Intent> intents = new ArrayList<>();
        Intent galleryIntent = action.equals(Intent.ACTION_GET_CONTENT)
                ? new Intent(action)
                : new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        List<ResolveInfo> list = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : list) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new android.content.ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            intents.add(intent);
        }
        if (!includeDocuments) {
            for (int i = intents.size() - 1; i >= 0; i--) {
                if ("com.android.documentsui.DocumentsActivity".equals(intents.get(i).getComponent().getClassName())) {
                    intents.remove(i);
                }
            }
        }
        return intents;
    }

    /**
     * True when reading the URI needs a storage permission the app has not been granted: a file
     * or media-store URI, before Android 13, without READ_EXTERNAL_STORAGE.
     */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        // On Android 13 and later this stub always answers false without looking at the URI. The
        // library checks the permission and tries to open the URI on every API level from
        // Marshmallow up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return false;
        if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return isUriRequiresPermissions(context, uri);
    }

    private static boolean isUriRequiresPermissions(Context context, Uri uri) {
        // A file URI counts as needing the permission here even when it could be read. The library
        // only tries to open the stream and reports true when that fails.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return true;
        try {
            ContentResolver resolver = context.getContentResolver();
            resolver.openInputStream(uri).close();
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Options of one crop, turned into the intent for CropImageActivity.
     */
    public static final class ActivityBuilder {
        private final Uri source;
        private final CropOptions options = new CropOptions();

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            options.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            options.cropShape = cropShape;
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            options.aspectRatioX = aspectRatioX;
            options.aspectRatioY = aspectRatioY;
            options.fixAspectRatio = true;
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            options.fixAspectRatio = fixAspectRatio;
            return this;
        }

        public ActivityBuilder setMinCropResultSize(int minCropResultWidth, int minCropResultHeight) {
            options.minCropResultWidth = minCropResultWidth;
            options.minCropResultHeight = minCropResultHeight;
            return this;
        }

        /**
         * The library validates the options here and throws for a non-positive aspect ratio or
         * other bad values. This stub puts them into the intent unchecked, and
         * CropImageActivity.crop then ignores a non-positive ratio and keeps the whole image.
         */
        public Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_OPTIONS, options);
            return intent;
        }
    }

    static final class CropOptions implements java.io.Serializable {
        CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
        CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
        boolean fixAspectRatio = false;
        int aspectRatioX = 1;
        int aspectRatioY = 1;
        int minCropResultWidth = 40;
        int minCropResultHeight = 40;
    }
}
