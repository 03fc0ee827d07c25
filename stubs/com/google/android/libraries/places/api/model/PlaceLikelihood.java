/*
 * Stand-in for com.google.android.libraries.places.api.model.PlaceLikelihood (Google Places SDK).
 * Why: the served Places SDK pulls in Jetpack Compose and does not resolve here (DECISIONS §4).
 * A place with the likelihood (0..1) that the device is at it, under the real names.
 */
package com.google.android.libraries.places.api.model;

public class PlaceLikelihood {

    private final Place place;
    private final double likelihood;

    private PlaceLikelihood(Place place, double likelihood) {
        this.place = place;
        this.likelihood = likelihood;
    }

    public static PlaceLikelihood newInstance(Place place, double likelihood) {
        return new PlaceLikelihood(place, likelihood);
    }

    public Place getPlace() {
        return place;
    }

    public double getLikelihood() {
        return likelihood;
    }
}
