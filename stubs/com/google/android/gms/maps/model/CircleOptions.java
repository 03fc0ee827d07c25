/*
 * Stand-in for Google Maps' CircleOptions (play-services-maps): the served maps client draws only
 * through the Play Services app, which is not here. It keeps a circle's radius (metres); centre,
 * colours and stroke width only change what is drawn, and nothing is drawn here.
 */
package com.google.android.gms.maps.model;

public final class CircleOptions {

    private double radius;

    public CircleOptions() {
    }

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }

    public double getRadius() {
        return radius;
    }
}
