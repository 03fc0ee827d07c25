/*
 * Lets the user choose a location in three ways: the device's current place from the Places API, a
 * search in the autocomplete box, or a tap on the map resolved through Geocoder. Each path ends in
 * selectPlace, which redraws a single marker, moves the camera and passes the coordinates, name
 * and place id to the host MapPickerActivity. onCreateView runs setupViews, then sets up the
 * Places client and request, and only then asks for the map asynchronously. onMapReady stores the
 * map and, when location permission is granted, looks up the current place and enables map taps.
 * The MapView receives the fragment's lifecycle calls through the overrides at the end.
 */
package com.jalromex.tip_driver.fragment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.activity.MapPickerActivity;
import com.jalromex.tip_driver.adapter.MapInfoWindowAdapter;
import com.jalromex.tip_driver.method.UiHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MapPlaceFragment extends Fragment implements OnMapReadyCallback {

    /**
     * A MapView only draws and frees its resources correctly if the fragment forwards each
     * lifecycle event to it, as the overrides below do.
     */
    private MapView mapView;
    private PlacesClient placesClient;
    private UiHelper dialogUtils;
    private AutocompleteSupportFragment autocompleteFragment;
    /**
     * Built once in onCreateView; it asks for the same three fields as the search box, so both
     * paths give selectPlace the same kind of data.
     */
    private FindCurrentPlaceRequest placeRequest;
    /**
     * Null until onMapReady runs; selectPlace calls methods on it, so no place can be chosen
     * before the map is ready.
     */
    private GoogleMap googleMap;

    /**
     * Returns silently without either location permission. It stops with an alert when the GPS
     * provider is off, even if another provider is enabled.
     */
    private void loadCurrentPlace() {

        // The empty if-branch only means "continue"; either fine or coarse permission is enough.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        } else {
            return;
        }

        LocationManager locationManager = (LocationManager)
                getContext().getSystemService(Context.LOCATION_SERVICE);

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            dialogUtils.showAlertDialog(getActivity(), "GPS Warning!", "Enable GPS On This Device.");

            return;
        }

        // This loading indicator is hidden when the lookup answers, even with no place, or fails.
        dialogUtils.showProgressDialog(getActivity(), "Loading", "Get Location...");

        placesClient.findCurrentPlace(placeRequest).addOnSuccessListener(new OnSuccessListener<FindCurrentPlaceResponse>() {
            @Override
            public void onSuccess(FindCurrentPlaceResponse response) {
                dialogUtils.hideLoading(getActivity());
                // The first, most likely entry goes through selectPlace. The search text and the
                // values handed to MapPickerActivity come from it.
                for (PlaceLikelihood placeLikelihood : response.getPlaceLikelihoods()) {
                    // String.valueOf turns a null place name into the text "null" instead of
                    // throwing.
                    String name = String.valueOf(placeLikelihood.getPlace().getName());
                    String placeId = placeLikelihood.getPlace().getId();

                    // getLatLng is filled because LAT_LNG is one of the fields named in
                    // placeRequest.
                    selectPlace(placeLikelihood.getPlace().getLatLng().latitude,
                            placeLikelihood.getPlace().getLatLng().longitude, name, placeId);
                    break;
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                dialogUtils.hideLoading(getActivity());
                // Failures of any type other than ApiException show no message.
                if (exception instanceof ApiException) {
                    ApiException apiException = (ApiException) exception;

                    // The numeric status code of the API error is added to the message.
                    dialogUtils.showAlertDialog(getActivity(), "Place Error", "Place not found: " + apiException.getStatusCode());
                }
            }
        });
    }

    /**
     * Map state saved in onSaveInstanceState is read back from the same "MapViewBundleKey" entry.
     * On a first launch there is no saved state, so the map starts fresh.
     */
    private void initMapView(Bundle savedInstanceState) {
        Bundle mapViewBundle = null;

        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle("MapViewBundleKey");
        }

        mapView.onCreate(mapViewBundle);
        // The map arrives later through onMapReady; until then googleMap stays null.
        mapView.getMapAsync(this);
    }

    private void setupViews(View view) {

        dialogUtils = new UiHelper();

        SharedPreferences prefs = getContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
        String user_id = prefs.getString("user_id", "");

        /*
         *   Init Map
         * */
        mapView = (MapView) view.findViewById(R.id.mapView);

        LocationManager locationManager = (LocationManager)
                getContext().getSystemService(Context.LOCATION_SERVICE);

        LocationServices.getFusedLocationProviderClient(getContext());

        /*
         *   Get autoCompleteFragment And Set Data
         * */
        autocompleteFragment = (AutocompleteSupportFragment)
                getChildFragmentManager().findFragmentById(R.id.places_autocomplete);

        autocompleteFragment.getView().setBackgroundColor(getResources().getColor(R.color.colorWhite));

        // selectPlace needs all three fields: ID for the place id, NAME for the marker title and
        // LAT_LNG for the position.
        autocompleteFragment.setPlaceFields(Arrays.asList(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.LAT_LNG
        ));

        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onError(Status status) {
                // Search errors are only logged, and the current selection is kept.
                Log.d("test", "failure " + status);
            }

            @Override
            public void onPlaceSelected(Place place) {

                // A search result goes through the same marker, camera and hand-off steps as a
                // current-place or tap selection.
                selectPlace(place.getLatLng().latitude, place.getLatLng().longitude, place.getName(), place.getId());

            }
        });

    }

    public static MapPlaceFragment newInstance() {
        MapPlaceFragment fragment = new MapPlaceFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * clear removes every earlier marker, including the placeholder from onMapReady, so only one
     * marker is ever visible. For example, a tap at 13.75, 100.5 puts a marker there titled with
     * the address line, zooms the camera to level 17, and passes an empty place id. The host
     * activity must be a MapPickerActivity, or the casts that hand off the values throw.
     */
    private void selectPlace(double lat, double lng, String name, String placeId) {

        googleMap.clear();

        LatLng latLng = new LatLng(lat, lng);
        MarkerOptions options = new MarkerOptions();

        options.position(latLng);
        options.title(name);

        // A new info-window adapter is set on each selection, so it replaces the previous one.
        MapInfoWindowAdapter mapInfoWindowAdapter = new MapInfoWindowAdapter(getActivity());
        googleMap.setInfoWindowAdapter(mapInfoWindowAdapter);

        googleMap.addMarker(options).showInfoWindow();
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.0F));

        // Puts the chosen name into the search box so it shows the current choice, whichever path
        // made it.
        autocompleteFragment.setText(name);

        dialogUtils.hideLoading(getActivity());

        /*
         * 	Set Data Return
         * */
        ((MapPickerActivity) getActivity()).setLatitude(lat);
        ((MapPickerActivity) getActivity()).setLongitude(lng);
        ((MapPickerActivity) getActivity()).setLocationName(name);
        ((MapPickerActivity) getActivity()).setInputId(placeId);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Stored first: a place picked from the search box is shown on it, with or without the
        // location permission.
        this.googleMap = googleMap;

        /*
         * 	Init Marker
         * */
        MarkerOptions options = new MarkerOptions();

        // Placeholder marker at 0,0; the first selectPlace call clears it.
        options.position(new LatLng(0.0, 0.0));
        options.title("Marker");

        googleMap.addMarker(options);

        // Check Permission
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        } else {
            // Without permission there is no current place and no map tap.
            return;
        }

        // Turning on the my-location layer requires location permission, which is why it comes
        // after the check.
        googleMap.setMyLocationEnabled(true);

        // The map is already stored here, so selectPlace can use it when the current-place lookup
        // answers.
        loadCurrentPlace();

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                Geocoder gcd = new Geocoder(getContext(), Locale.getDefault());
                List<Address> addresses;

                try {

                    // Only one address is requested, and only its first line becomes the marker
                    // title. The place id is passed as empty because Geocoder has no place id.
                    addresses = gcd.getFromLocation(latLng.latitude, latLng.longitude, 1);

                    if (addresses != null && addresses.size() > 0) {
                        String address = addresses.get(0).getAddressLine(0);
                        selectPlace(latLng.latitude, latLng.longitude, address, "");
                    }

                } catch (IOException e) {
                    // A geocoding I/O failure is only printed, and the previous selection stays.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_map_place, container, false);

        setupViews(view);

        // The Places SDK must be initialized with the key before createClient is called, so these
        // lines keep their order.
        Places.initialize(getActivity(), getResources().getString(R.string.google_place_api_key));

        placesClient = Places.createClient(getContext());
        placeRequest = FindCurrentPlaceRequest.builder(Arrays.asList(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.LAT_LNG)).build();

        // Runs after placesClient and placeRequest are set, so loadCurrentPlace can use both once
        // the map is ready.
        initMapView(savedInstanceState);

        /*
         *   Move the map's my-location button to the bottom left
         * */
        View locationButton = ((View) view.findViewById(Integer.parseInt("1")).getParent())
                .findViewById(Integer.parseInt("2"));

        // The cast assumes the button sits inside a RelativeLayout; other layout params would
        // throw ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();

        // The two rules below pin the button to the bottom-left corner.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // A value of 0 removes a rule, so these lines drop the top, right and end anchors that
        // would pull the button away from that corner.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_END, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // setMargins takes pixels, not dp: 30 from the left and 100 from the bottom.
        layoutParams.setMargins(30, 0, 0, 100);

        return view;
    }

    @Override
    public void onDestroy() {
        // The map is destroyed before the fragment's own teardown, the reverse of creation.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is stored in a nested bundle under the key initMapView reads back. An existing
        // entry is reused, so repeated saves write into the same bundle.
        Bundle mapViewBundle = outState.getBundle("MapViewBundleKey");
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle("MapViewBundleKey", mapViewBundle);
        }

        mapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

}
