/*
 * Stand-in for com.google.android.libraries.places.widget.listener.PlaceSelectionListener (Google
 * Places SDK). Why: the served Places SDK pulls in Jetpack Compose and does not resolve here
 * (README). Called by the AutocompleteSupportFragment stand-in, under the real names.
 */
package com.google.android.libraries.places.widget.listener;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

public interface PlaceSelectionListener {

    void onPlaceSelected(Place place);

    void onError(Status status);
}
