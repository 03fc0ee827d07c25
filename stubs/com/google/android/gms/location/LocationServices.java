/*
 * Stand-in for Google Play services' LocationServices (play-services-location): the served fused
 * location client gets its positions from the Play Services app, which is not here. This one
 * hands out a FusedLocationProviderClient that asks Android's own LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
