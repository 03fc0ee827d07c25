/*
 * Stand-in for the Google Direction Library (com.akexorcist:google-direction-library 1.1.x,
 * called by BusWayDetailFragment): the library is not served on Maven Central, and its real
 * execute() asks Google's Directions web service, which cannot be reached here. This stand-in
 * keeps the real class and member names (only those the app uses) and answers locally with a
 * route of straight legs through the points it is given: origin -> waypoints -> destination.
 */
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

public class Step {
    private final Coordination startLocation;
    private final Coordination endLocation;

    public Step(LatLng start, LatLng end) {
        this.startLocation = new Coordination(start);
        this.endLocation = new Coordination(end);
    }

    public Coordination getStartLocation() {
        return startLocation;
    }

    public Coordination getEndLocation() {
        return endLocation;
    }
}
