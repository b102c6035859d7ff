package com.vallenor.library.util;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Map marker icons from vector drawables, which the maps API cannot take directly.
 */
public class VectorBitmapUtil {

    private VectorBitmapUtil() {
    }

    public static BitmapDescriptor getBitmapDescriptor(Context context, @DrawableRes int id) {
        return BitmapDescriptorFactory.fromBitmap(ImageUtils.bitmapFromDrawable(context, id));
    }
}
