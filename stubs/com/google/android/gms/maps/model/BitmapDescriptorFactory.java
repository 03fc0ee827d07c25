/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps): the served factory works
 * only after the Play Services app has initialised the maps client, which is not here. It makes
 * descriptors of a drawable resource or of a bitmap (the two forms the app uses).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor();
    }
}
