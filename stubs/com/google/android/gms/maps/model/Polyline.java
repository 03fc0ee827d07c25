/*
 * Stand-in for Google Maps' Polyline (play-services-maps): the served maps client draws only
 * through the Play Services app, which is not here. A line on the GoogleMap stand-in, keeping the
 * points it was made with.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;

    /** Made by the GoogleMap stand-in's addPolyline. */
    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
