/*
 * Stand-in plumbing, not Google API: the served maps client links its markers, polylines and
 * circles to the map inside the Play Services app, which is not here. Here a map object tells the
 * GoogleMap stand-in that holds it when it changes or wants its info window shown.
 */
package com.google.android.gms.maps.model;

public interface MapObjectHost {

    /** Something drawn changed: redraw the map. */
    void onMapObjectChanged();

    void showInfoWindow(Marker marker);

    void hideInfoWindow(Marker marker);

    boolean isInfoWindowShown(Marker marker);
}
