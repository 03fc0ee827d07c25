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
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.model.Step;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirectionRequest {
    private final LatLng origin;
    private final LatLng destination;
    private final List<LatLng> waypointList;

    public DirectionRequest(LatLng origin, LatLng destination, List<LatLng> waypointList) {
        this.origin = origin;
        this.destination = destination;
        this.waypointList = waypointList;
    }

    /** Transport mode, language, unit and avoid change nothing in a straight line. */
    public DirectionRequest transportMode(String transportMode) {
        return this;
    }

    public DirectionRequest language(String language) {
        return this;
    }

    public DirectionRequest unit(String unit) {
        return this;
    }

    public DirectionRequest avoid(String avoid) {
        return this;
    }

    /**
     * Builds the answer at once (one route, one straight leg between each pair of consecutive
     * points, one step per leg) and hands it to the callback on the main looper, as the real
     * library's network callback does.
     */
    public void execute(final DirectionCallback callback) {
        List<LatLng> points = new ArrayList<>();
        points.add(origin);
        points.addAll(waypointList);
        points.add(destination);

        List<Leg> legList = new ArrayList<>();
        for (int i = 0; i + 1 < points.size(); i++) {
            legList.add(new Leg(Collections.singletonList(new Step(points.get(i), points.get(i + 1)))));
        }
        final Direction direction = new Direction("OK", Collections.singletonList(new Route(legList)));

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onDirectionSuccess(direction);
            }
        });
    }
}
