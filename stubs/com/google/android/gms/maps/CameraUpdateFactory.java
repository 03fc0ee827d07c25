/*
 * Stand-in for Google Maps' CameraUpdateFactory (play-services-maps): the served factory works only
 * after the Play Services app has initialised the maps client, which is not here. It makes the two
 * camera moves the app uses.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return CameraUpdate.toLatLngZoom(latLng, zoom);
    }

    /** Width, height and padding are in pixels, as in the real factory. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return CameraUpdate.toBounds(bounds, width, height, padding);
    }
}
