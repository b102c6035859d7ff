package com.vallenor.library.util.maps;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.util.StringUtils;

import java.io.IOException;
import java.util.List;

/**
 * Map helpers.
 */
public class Maps {

    private static final String TAG = Maps.class.getSimpleName();

    private Maps() {
    }

    /**
     * Geocodes the address text with the platform geocoder. Blocking: call it off the main thread.
     * Null when there is no activity or address, no geocoder, or no match.
     */
    public static LatLng getLocationFromAddress(LibAbstractActivity<LibApplication> activity, String address) {
        if (activity == null || StringUtils.isBlank(address) || !Geocoder.isPresent()) return null;
        try {
            Geocoder geocoder = new Geocoder(activity);
            List<Address> found = geocoder.getFromLocationName(address, 1);
            if (found == null || found.isEmpty()) return null;
            Address location = found.get(0);
            return new LatLng(location.getLatitude(), location.getLongitude());
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "getLocationFromAddress() " + address, e);
            return null;
        }
    }
}
