/*
 * Stand-in for Google Maps' Circle (play-services-maps): the served maps client draws only through
 * the Play Services app, which is not here. A circle on the GoogleMap stand-in, keeping the radius
 * it was made with (the one thing read back).
 */
package com.google.android.gms.maps.model;

public final class Circle {

    private final double radius;

    /** Made by the GoogleMap stand-in's addCircle. */
    public Circle(CircleOptions options) {
        this.radius = options.getRadius();
    }

    public double getRadius() {
        return radius;
    }
}
