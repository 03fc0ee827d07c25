/*
 * Stand-in for Google Maps' Marker (play-services-maps): the served maps client draws only through
 * the Play Services app, which is not here. A marker keeps what the code reads back (position,
 * title, rotation, tag); its icon only changes what is drawn, and nothing is drawn here.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private LatLng position;
    private final String title;
    private float rotation;
    private Object tag;

    /** Made by the GoogleMap stand-in's addMarker. */
    public Marker(MarkerOptions options, GoogleMap map) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.rotation = options.getRotation();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        this.position = latLng;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        // Only what is drawn changes.
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * As the real map does, asks the map's InfoWindowAdapter for the window (getInfoWindow, else
     * getInfoContents); the view it gives is not shown, as nothing is drawn here.
     */
    public void showInfoWindow() {
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null && adapter.getInfoWindow(this) == null) {
            adapter.getInfoContents(this);
        }
    }
}
