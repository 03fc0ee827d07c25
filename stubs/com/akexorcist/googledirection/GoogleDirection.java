/*
 * Stand-in for the Google Direction Library (com.akexorcist:google-direction-library 1.1.x,
 * called by BusWayDetailFragment): the library is not served on Maven Central, and its real
 * execute() asks Google's Directions web service, which cannot be reached here. This stand-in
 * keeps the real class and member names (only those the app uses) and answers locally with a
 * route of straight legs through the points it is given: origin -> waypoints -> destination.
 */
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.request.DirectionOriginRequest;

public class GoogleDirection {
    /** The key is for Google's web service, which the stand-in does not ask. */
    public static DirectionOriginRequest withServerKey(String apiKey) {
        return new DirectionOriginRequest();
    }
}
