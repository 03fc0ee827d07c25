/*
 * Stand-in for the Google Direction Library (com.akexorcist:google-direction-library 1.1.x,
 * called by BusWayDetailFragment): the library is not served on Maven Central, and its real
 * execute() asks Google's Directions web service, which cannot be reached here. This stand-in
 * keeps the real class and member names (only those the app uses) and answers locally with a
 * route of straight legs through the points it is given: origin -> waypoints -> destination.
 */
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Leg {
    private final Coordination startLocation;
    private final Coordination endLocation;
    private final List<Step> stepList;

    public Leg(LatLng start, LatLng end, List<Step> stepList) {
        this.startLocation = new Coordination(start.latitude, start.longitude);
        this.endLocation = new Coordination(end.latitude, end.longitude);
        this.stepList = stepList;
    }

    public Coordination getStartLocation() {
        return startLocation;
    }

    public Coordination getEndLocation() {
        return endLocation;
    }

    public List<Step> getStepList() {
        return stepList;
    }
}
