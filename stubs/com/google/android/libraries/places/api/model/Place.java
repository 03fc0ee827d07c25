/*
 * Stand-in for com.google.android.libraries.places.api.model.Place (Google Places SDK for Android).
 * Why: the only Places version Maven serves pulls in Jetpack Compose and does not resolve here
 * (README). This keeps the real class and member names the app calls: getId, getName,
 * getLatLng, the Place.Field values it asks for, and the builder the other stand-ins fill it with.
 * A field that was not asked for stays null, as with the real SDK; the id always does (a place
 * found through the Geocoder has no Google place id).
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    /** The place data a request can ask for (only the values the app uses). */
    public enum Field {
        ID,
        NAME,
        LAT_LNG
    }

    private final String name;
    private final LatLng latLng;

    private Place(Builder builder) {
        this.name = builder.name;
        this.latLng = builder.latLng;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getId() {
        return null;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public static class Builder {
        private String name;
        private LatLng latLng;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setLatLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public Place build() {
            return new Place(this);
        }
    }
}
