/*
 * Stand-in for Google Maps' CameraUpdate (play-services-maps): the served maps client moves its
 * camera only inside the Play Services app, which is not here. A camera move made by
 * CameraUpdateFactory; the GoogleMap stand-in works out the new CameraPosition from it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;

    private CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    static CameraUpdate toLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, null, 0, 0, 0);
    }

    static CameraUpdate toBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(null, 0f, bounds, width, height, padding);
    }

    /**
     * The camera after this update. A bounds update centres the box and takes the largest zoom
     * at which the box, in Web Mercator, fits into width x height less padding on each side
     * (a box that cannot fit, e.g. a negative size, gets the smallest zoom).
     */
    CameraPosition apply(CameraPosition current, float density) {
        if (bounds == null) {
            return new CameraPosition(target, GoogleMap.clampZoom(zoom), current.tilt, current.bearing);
        }
        double west = GoogleMap.worldX(bounds.southwest.longitude);
        double east = GoogleMap.worldX(bounds.northeast.longitude);
        double north = GoogleMap.worldY(bounds.northeast.latitude);
        double south = GoogleMap.worldY(bounds.southwest.latitude);
        LatLng center = new LatLng(GoogleMap.latitudeOf((north + south) / 2.0), (bounds.southwest.longitude + bounds.northeast.longitude) / 2.0);

        double availableWidth = width - 2.0 * padding;
        double availableHeight = height - 2.0 * padding;
        float newZoom;
        if (availableWidth <= 0 || availableHeight <= 0) {
            newZoom = GoogleMap.MIN_ZOOM;
        } else {
            double tile = GoogleMap.TILE_SIZE_DP * density;
            double zoomX = east - west > 0 ? log2(availableWidth / (tile * (east - west))) : GoogleMap.MAX_ZOOM;
            double zoomY = south - north > 0 ? log2(availableHeight / (tile * (south - north))) : GoogleMap.MAX_ZOOM;
            newZoom = GoogleMap.clampZoom((float) Math.min(zoomX, zoomY));
        }
        return new CameraPosition(center, newZoom, current.tilt, current.bearing);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }
}
