/*
 * Stand-in for Google Maps' CameraUpdate (play-services-maps): the served maps client moves its
 * camera only inside the Play Services app, which is not here. A camera move made by
 * CameraUpdateFactory: the target, and the zoom (NaN to keep the current one).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
