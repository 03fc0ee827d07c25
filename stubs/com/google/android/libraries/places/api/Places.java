/*
 * Stand-in for com.google.android.libraries.places.api.Places (Google Places SDK for Android).
 * Why: the only Places version Maven serves pulls in Jetpack Compose and does not resolve here
 * (README), and the real client asks Google's servers. The client made here finds the
 * current place without them: the device's position comes from Android's LocationManager (last
 * known GPS fix, else the network one; Robolectric's shadow lets a test set it), and it is named
 * through Android's Geocoder (getFromLocation, the first address line). The answer is one
 * PlaceLikelihood. When no Geocoder is present or it knows no address there, the place is named
 * by its coordinates ("13.756300, 100.501800"): the position is known, only a name is missing.
 * No position fails the task with ApiException(ERROR); a Geocoder IOException fails it with
 * ApiException(NETWORK_ERROR).
 * The lookup runs when findCurrentPlace is called and the Task it returns is already complete;
 * the real Task classes (play-services-tasks) deliver its listeners on the main thread.
 */
package com.google.android.libraries.places.api;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Places {

    private static boolean initialized;

    private Places() {
    }

    /** Only marks the SDK initialized: no key is checked and nothing is sent anywhere. */
    public static void initialize(Context context, String key) {
        initialized = true;
    }

    /** As in the real SDK, initialize must have been called first. */
    public static PlacesClient createClient(Context context) {
        if (!initialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new DevicePlacesClient(context.getApplicationContext());
    }

    /** The current place from the device's last known position, named by the Geocoder. */
    private static final class DevicePlacesClient implements PlacesClient {

        private final Context context;

        DevicePlacesClient(Context context) {
            this.context = context;
        }

        @Override
        public Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location == null) {
                return Tasks.forException(new ApiException(
                        new Status(CommonStatusCodes.ERROR, "The device's current location is unknown.")));
            }

            String name = null;
            if (Geocoder.isPresent()) {
                List<Address> addresses;
                try {
                    addresses = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                } catch (IOException e) {
                    return Tasks.forException(new ApiException(
                            new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage())));
                }
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    name = address.getMaxAddressLineIndex() >= 0
                            ? address.getAddressLine(0) : address.getFeatureName();
                }
            }
            if (name == null) {
                name = String.format(Locale.US, "%.6f, %.6f", location.getLatitude(), location.getLongitude());
            }
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

            // A field that was not asked for stays null. ID stays null too: a place found
            // through the Geocoder has no Google place id.
            List<Place.Field> fields = request.getPlaceFields();
            Place.Builder place = Place.builder();
            if (fields.contains(Place.Field.NAME)) {
                place.setName(name);
            }
            if (fields.contains(Place.Field.LAT_LNG)) {
                place.setLatLng(latLng);
            }
            List<PlaceLikelihood> likelihoods = new ArrayList<>();
            likelihoods.add(PlaceLikelihood.newInstance(place.build()));
            return Tasks.forResult(FindCurrentPlaceResponse.newInstance(likelihoods));
        }
    }
}
