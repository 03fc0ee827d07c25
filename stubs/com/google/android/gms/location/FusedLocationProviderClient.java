/*
 * Stand-in for Google Play services' FusedLocationProviderClient (play-services-location): the
 * served client gets its positions from the Play Services app, which is not here. This one hands
 * on to Android's LocationManager (Robolectric shadows it, so a test sets the position there):
 * getLastLocation() answers the GPS provider's last known location, else the network provider's,
 * else null, as a completed Task of the real play-services-tasks (its listeners run on the main
 * thread). Without a location permission the Task fails with the SecurityException.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private final Context context;

    public FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return Tasks.forResult(null);
        }
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return Tasks.forResult(location);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }
}
