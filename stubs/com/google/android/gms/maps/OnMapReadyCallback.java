/*
 * Stand-in for Google Maps' OnMapReadyCallback (play-services-maps): the served maps client draws
 * only through the Play Services app, which is not here. MapView.getMapAsync hands its GoogleMap
 * stand-in to onMapReady on the main thread.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
