/*
 * Robolectric shadow of GoogleApiAvailability: both isGooglePlayServicesAvailable overloads answer
 * ConnectionResult.SUCCESS without reading the context, so Play services checks in app code pass.
 */
package com.vallenor.library;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test device has Google Play services (Robolectric's has no Play services package).
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * minApkVersion is ignored, so any version asked for is reported as present.
     */
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}
