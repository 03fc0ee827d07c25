/*
 * Stand-in for Google Maps' BitmapDescriptor (play-services-maps): the served maps client draws
 * only through the Play Services app, which is not here. It names a marker image, which only
 * changes what is drawn; nothing is drawn here, so it holds nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
