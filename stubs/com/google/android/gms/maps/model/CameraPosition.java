/*
 * Stand-in for Google Maps' CameraPosition (play-services-maps): the served maps client draws only
 * through the Play Services app, which is not here. What the map's camera looks at: target and
 * zoom, as GoogleMap.getCameraPosition() reports them.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
