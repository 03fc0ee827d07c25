/*
 * Stand-in for com.google.android.libraries.places.api.net.PlacesClient (Google Places SDK).
 * Why: the served Places SDK pulls in Jetpack Compose and does not resolve here (README).
 * Only the call the app makes; Places.createClient returns the implementation.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {

    Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request);
}
