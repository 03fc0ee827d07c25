/*
 * Stand-in for the Google Direction Library (com.akexorcist:google-direction-library 1.1.x,
 * called by BusWayDetailFragment): the library is not served on Maven Central, and its real
 * execute() asks Google's Directions web service, which cannot be reached here. This stand-in
 * keeps the real class and member names (only those the app uses) and answers locally with a
 * route of straight legs through the points it is given: origin -> waypoints -> destination.
 */
package com.akexorcist.googledirection.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.akexorcist.googledirection.model.Step;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class DirectionConverter {

    public static PolylineOptions createPolyline(Context context, ArrayList<LatLng> locationList, int width, int color) {
        PolylineOptions rectLine = new PolylineOptions().width(dpToPx(context, width)).color(color).geodesic(true);
        for (LatLng location : locationList) {
            rectLine.add(location);
        }
        return rectLine;
    }

    /**
     * One line per step, from its start to its end location; steps holding sub-steps (walking
     * parts of a transit route) get the walking width and colour.
     */
    public static ArrayList<PolylineOptions> createTransitPolyline(Context context, List<Step> stepList, int transitWidth, int transitColor, int walkingWidth, int walkingColor) {
        ArrayList<PolylineOptions> polylineOptionsList = new ArrayList<>();
        if (stepList != null) {
            for (Step step : stepList) {
                ArrayList<LatLng> directionPointList = new ArrayList<>();
                directionPointList.add(step.getStartLocation().getCoordination());
                directionPointList.add(step.getEndLocation().getCoordination());
                if (step.isContainStepList()) {
                    polylineOptionsList.add(createPolyline(context, directionPointList, walkingWidth, walkingColor));
                } else {
                    polylineOptionsList.add(createPolyline(context, directionPointList, transitWidth, transitColor));
                }
            }
        }
        return polylineOptionsList;
    }

    private static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
