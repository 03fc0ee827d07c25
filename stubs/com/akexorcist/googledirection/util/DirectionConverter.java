/*
 * Stand-in for the Google Direction Library (com.akexorcist:google-direction-library 1.1.x,
 * called by BusWayDetailFragment): the library is not served on Maven Central, and its real
 * execute() asks Google's Directions web service, which cannot be reached here. This stand-in
 * keeps the real class and member names (only those the app uses) and answers locally with a
 * route of straight legs through the points it is given: origin -> waypoints -> destination.
 */
package com.akexorcist.googledirection.util;

import android.content.Context;

import com.akexorcist.googledirection.model.Step;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class DirectionConverter {

    /**
     * One line per step, from its start to its end location. Widths and colours only change what
     * is drawn, and the Maps stand-in draws nothing.
     */
    public static ArrayList<PolylineOptions> createTransitPolyline(Context context, List<Step> stepList, int transitWidth, int transitColor, int walkingWidth, int walkingColor) {
        ArrayList<PolylineOptions> polylineOptionsList = new ArrayList<>();
        if (stepList != null) {
            for (Step step : stepList) {
                polylineOptionsList.add(new PolylineOptions()
                        .add(step.getStartLocation().getCoordination())
                        .add(step.getEndLocation().getCoordination()));
            }
        }
        return polylineOptionsList;
    }
}
