/*
 * Stand-in for Google Maps' Circle (play-services-maps): the served maps client draws only through
 * the Play Services app, which is not here. A circle on the GoogleMap stand-in, keeping the centre,
 * radius and colours it was made with.
 */
package com.google.android.gms.maps.model;

public final class Circle {

    private final String id;
    private final LatLng center;
    private final double radius;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;

    /** Made by the GoogleMap stand-in's addCircle. */
    public Circle(String id, CircleOptions options) {
        if (options.getCenter() == null) {
            throw new IllegalArgumentException("center must not be null.");
        }
        this.id = id;
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
    }

    public String getId() {
        return id;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Circle && id.equals(((Circle) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
