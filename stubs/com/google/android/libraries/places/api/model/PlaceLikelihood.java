/*
 * Stand-in for com.google.android.libraries.places.api.model.PlaceLikelihood (Google Places SDK).
 * Why: the served Places SDK pulls in Jetpack Compose and does not resolve here (README).
 * A place that the device may be at, under the real names (the app reads only the place).
 */
package com.google.android.libraries.places.api.model;

public class PlaceLikelihood {

    private final Place place;

    private PlaceLikelihood(Place place) {
        this.place = place;
    }

    public static PlaceLikelihood newInstance(Place place) {
        return new PlaceLikelihood(place);
    }

    public Place getPlace() {
        return place;
    }
}
