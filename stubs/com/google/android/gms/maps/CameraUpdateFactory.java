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
        return new CameraUpdate(latLng, zoom);
    }

    /**
     * The camera goes to the middle of the box. The zoom that fits the box depends on the drawn
     * map, and nothing is drawn here, so the zoom stays as it is.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2.0,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2.0), Float.NaN);
    }
}
