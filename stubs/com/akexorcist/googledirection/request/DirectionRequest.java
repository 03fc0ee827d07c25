/*
 * Stand-in for the Google Direction Library (com.akexorcist:google-direction-library 1.1.x,
 * called by BusWayDetailFragment): the library is not served on Maven Central, and its real
 * execute() asks Google's Directions web service, which cannot be reached here. This stand-in
 * keeps the real class and member names (only those the app uses) and answers locally with a
 * route of straight legs through the points it is given: origin -> waypoints -> destination.
 */
package com.akexorcist.googledirection.request;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.constant.RequestResult;
import com.akexorcist.googledirection.constant.TransportMode;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.model.Step;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DirectionRequest {
    private final String apiKey;
    private final LatLng origin;
    private final LatLng destination;
    private final List<LatLng> waypointList;
    private String transportMode = TransportMode.DRIVING;
    private String language;
    private String unit;
    private String avoid;

    public DirectionRequest(String apiKey, LatLng origin, LatLng destination, List<LatLng> waypointList) {
        this.apiKey = apiKey;
        this.origin = origin;
        this.destination = destination;
        this.waypointList = waypointList;
    }

    public DirectionRequest transportMode(String transportMode) {
        this.transportMode = transportMode;
        return this;
    }

    public DirectionRequest language(String language) {
        this.language = language;
        return this;
    }

    public DirectionRequest unit(String unit) {
        this.unit = unit;
        return this;
    }

    public DirectionRequest avoid(String avoid) {
        this.avoid = (this.avoid == null || this.avoid.isEmpty()) ? avoid : this.avoid + "|" + avoid;
        return this;
    }

    /**
     * Builds the answer at once (one route, one straight leg between each pair of consecutive
     * points, one step per leg) and hands it to the callback on the main looper, as the real
     * library's network callback does. Language, unit and avoid change nothing in a straight line.
     */
    public void execute(final DirectionCallback callback) {
        List<LatLng> points = new ArrayList<>();
        points.add(origin);
        if (waypointList != null) {
            points.addAll(waypointList);
        }
        points.add(destination);

        String travelMode = transportMode == null ? null : transportMode.toUpperCase(Locale.US);
        List<Leg> legList = new ArrayList<>();
        for (int i = 0; i + 1 < points.size(); i++) {
            LatLng start = points.get(i);
            LatLng end = points.get(i + 1);
            Step step = new Step(start, end, travelMode);
            legList.add(new Leg(start, end, Collections.singletonList(step)));
        }
        final Direction direction = new Direction(RequestResult.OK, Collections.singletonList(new Route(legList)));

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onDirectionSuccess(direction);
                }
            }
        });
    }
}
