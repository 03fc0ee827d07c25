/*
 * Lets the user pick a start station and a destination station, then lists the buses that run
 * between them. When the view is created, bindViews wires the fields and the list and then checks
 * location permission. Once permission and a position (real or default) are available,
 * loadStations fetches the stations, builds the two autocomplete popups and fills the start field
 * with the station nearest that position. Picking a suggestion stores its id in startStationId or
 * destinationStationId, both "0" until chosen. The submit button and pull-to-refresh both call
 * searchBuses with those ids, and its results are kept in SettingsHolder, where the item click
 * handler reads the bus to open in BusWayDetailActivity.
 */
package com.jalromex.tip_driver.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.activity.BusWayDetailActivity;
import com.jalromex.tip_driver.adapter.BusWayAdapter;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.context.DataHolder;
import com.jalromex.tip_driver.context.SettingsHolder;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.BusInfo2;
import com.jalromex.tip_driver.model.BusListResponse;
import com.jalromex.tip_driver.model.StationInfo;
import com.jalromex.tip_driver.model.StationListResponse;
import com.jalromex.tip_driver.third_party.FavoriteStation;
import com.jalromex.tip_driver.third_party.FavoriteStationSearch;
import com.jalromex.tip_driver.third_party.Station;
import com.jalromex.tip_driver.third_party.StationSearch;

import com.otaliastudios.autocomplete.Autocomplete;
import com.otaliastudios.autocomplete.AutocompleteCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Expects onAttach to run before onCreateView, because hostActivity, context and activity are used
 * by the loading dialogs, the permission request and the warning dialog.
 */
public class SearchBusFragment extends Fragment {

    private Context context;
    private Activity activity;
    private EditText destinationField;
    private EditText startField;
    private ImageView currentLocationButton;
    private ListView resultsList;
    private FragmentActivity hostActivity;
    private Autocomplete destinationSuggestions;
    private Autocomplete startSuggestions;
    private BusWayAdapter adapter;
    private StationListResponse stationResponse;
    private UiHelper alertHelper;
    /**
     * The value "0" means no station has been chosen, and searchBuses refuses to search while
     * either id still holds it.
     */
    private String startStationId = "0";
    private String destinationStationId = "0";
    private com.google.android.gms.location.FusedLocationProviderClient locationClient;
    /**
     * These stay zero until a location or the default coordinates from resources are stored;
     * showNearestStation measures distances from them.
     */
    private double latitude = 0;
    private double longitude = 0;
    private ConstraintLayout notFoundLayout;
    private SwipeRefreshLayout swipeRefresh;
    private PlacesClient placesClient;

    /**
     * Called after the location button is pressed. It stores a non-null fix and, once stations
     * have been loaded, picks the nearest start station again; a null location changes nothing.
     */
    private void updateLocationAndStations(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            if (stationResponse != null) {
                showNearestStation(stationResponse);
            }
        }
    }

    //----- View -----//
    private void bindViews(View view) {
        alertHelper = new UiHelper();
        startField = view.findViewById(R.id.form_detail_1_data);
        destinationField = view.findViewById(R.id.form_detail_2_data);
        currentLocationButton = view.findViewById(R.id.get_current_location_btn);
        Button submitBtn = view.findViewById(R.id.submit_btn);
        notFoundLayout = view.findViewById(R.id.not_found_layout);

        submitBtn.setOnClickListener(submitClickListener);
        currentLocationButton.setOnClickListener(locationClickListener);
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // The client is created here, before checkLocationPermission at the end of this method
        // uses it for the last known location.
        locationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(getContext());

        resultsList = view.findViewById(R.id.listView);
        adapter = new BusWayAdapter();
        // The adapter is built without data; searchBuses only calls notifyDataSetChanged on it
        // after storing results in SettingsHolder.
        resultsList.setAdapter(adapter);
        resultsList.setOnItemClickListener(busItemClickListener);

        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh repeats the search, and every path through searchBuses, the early
        // returns included, turns the refreshing indicator off.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchBuses();
            }
        });

        // This runs last, so that locationClient, the fields and the list already exist when the
        // station load it may start completes.
        checkLocationPermission();
    }
    //----- Auto Complete -----//
    private void onDestinationFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            // Display suggestions when focused and no text is entered
            destinationSuggestions.showPopup("");
        } else {
            // Clear suggestions
            destinationSuggestions.dismissPopup();
        }
    }
    private void onStartFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            // Display suggestions when focused and no text is entered
            startSuggestions.showPopup("");
        } else {
            // Clear suggestions
            startSuggestions.dismissPopup();
        }
    }
    /**
     * Picks the station closest to latitude/longitude, skipping any whose getLast() is "1", and
     * sets it as the start. The first eligible station seeds the minimum, and later stations
     * replace it only when strictly closer, so a tie keeps the earlier index; distances of 5, 3
     * and 3 select the second station. If no station is eligible, nearestIndex stays 0 and the
     * first entry is used.
     */
    private void showNearestStation(StationListResponse response) {
        List<StationInfo> list = response.getStations();
        LatLng myPosition = new LatLng(latitude, longitude);
        int nearestIndex = 0;
        double nearestDistance = 0d;
        boolean found = false;
        // loop all station
        for(int j=0, n=list.size(); j<n; j++) {
            if (!list.get(j).getLast().equals("1")) {
                final StationInfo station = list.get(j);
                // The coordinates arrive as strings and are parsed with Double.parseDouble.
                final LatLng stationPosition = new LatLng(Double.parseDouble(station.getLat()), Double.parseDouble(station.getLng()));

                // found nearest
                if (!found) {
                    found = true;
                    nearestIndex = j;
                    nearestDistance = alertHelper.distanceBetween(myPosition, stationPosition);
                }else {
                    final double distance = alertHelper.distanceBetween(myPosition, stationPosition);
                    if (distance < nearestDistance) {
                        nearestIndex = j;
                        nearestDistance = distance;
                    }
                }

            }
        }
        // we got a nearest station
        startField.setText(list.get(nearestIndex).getStationName());
        // The id is stored directly, as a pick from the popup would store it.
        startStationId = list.get(nearestIndex).getStationId();
        // The start popup is closed so it is not left open over the filled field; startSuggestions
        // must already be built by this point.
        startSuggestions.dismissPopup();
    }

    //----- Network -----//
    private void loadStations() {
        // The progress dialog stays up until one of the callbacks dismisses it.
        final SweetAlertDialog loading = alertHelper.showProgressDialog(hostActivity, "Loading", "Wait For Loading...");

        ApiServiceLocator.getInstance().getAccountService().getStations("").enqueue(new Callback<StationListResponse>() {
            @Override
            public void onResponse(Call<StationListResponse> call, Response<StationListResponse> response) {
                if (response.isSuccessful()){
                    StationListResponse stationResponse = response.body();
                    // Keep the stations in the shared holder
                    DataHolder.getInstance().setStations(stationResponse);

                    // cache station response
                    SearchBusFragment.this.stationResponse = stationResponse;

                    // Hand the stations to the autocomplete item classes
                    new Station(stationResponse);
                    // Neither new object is stored; both constructors receive the station list
                    // before the search adapters below are built.
                    new FavoriteStation(stationResponse);

                    // The suggestion popups are built before showNearestStation runs, because it
                    // calls startSuggestions.dismissPopup() and on the first load that field is set
                    // only here.
                    setupStartSuggestions();

                    setupDestinationSuggestions();

                    // after load success show the station nearest to the current position
                    showNearestStation(stationResponse);

                } else {
                    // Error
                    try {
                        alertHelper.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed after either outcome of a completed reply; the failure callback
                // dismisses it as well.
                loading.dismiss();
            }

            @Override
            public void onFailure(Call<StationListResponse> call, Throwable t) {
                loading.dismiss();
                alertHelper.showErrorMessage(t.toString());
            }
        });
    }
    /**
     * Checks both ids before any request: an unset start or destination shows an error and stops
     * the refresh spinner with no network call. Otherwise it searches between the two ids and
     * switches between showing the result list and the not-found layout.
     */
    private void searchBuses() {
        //----- Check -----//
        if (startStationId.equals("0")) {
            alertHelper.showErrorDialog(hostActivity, "Error", "กรุณาเลือกสถานีต้นทาง !");
            swipeRefresh.setRefreshing(false);
            return;
        }
        if (destinationStationId.equals("0")) {
            alertHelper.showErrorDialog(hostActivity, "Error", "กรุณาเลือกสถานีปลายทาง !");
            swipeRefresh.setRefreshing(false);
            return;
        }

        final SweetAlertDialog loading = alertHelper.showProgressDialog(hostActivity, "Loading", "Wait For Loading...");

        //----- Use the API service -----//
        ApiServiceLocator.getInstance().getDriverService().searchBuses(startStationId, destinationStationId).enqueue(new Callback<BusListResponse>() {
            @Override
            public void onResponse(Call<BusListResponse> call, Response<BusListResponse> response) {
                // The spinner is stopped before the reply is examined, whatever the reply is.
                swipeRefresh.setRefreshing(false);
                if (response.isSuccessful()) {
                    // Success
                    final BusListResponse busResponse = response.body();
                    // Only the exact status "success" shows results; any other status hides the
                    // list and the refresh layout and clears the shared results, so the next
                    // search has to come from the submit button.
                    if (busResponse.getStatus().equals("success")) {
                        // Connect success and set to main list
                        notFoundLayout.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                        resultsList.setVisibility(View.VISIBLE);
                        // Keep the results in the shared holder
                        SettingsHolder.getInstance().setResponse(busResponse);
                        // The adapter is notified only after the results are stored, so the redraw
                        // follows the new data.
                        adapter.notifyDataSetChanged();

                    } else { // No bus
                        notFoundLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        resultsList.setVisibility(View.GONE);
                        SettingsHolder.getInstance().clear();
                    }
                } else {
                    // Error
                    try {
                        // An HTTP error leaves the list and the layouts as they were and shows the
                        // raw error body.
                        alertHelper.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                loading.dismiss();
            }

            @Override
            public void onFailure(Call<BusListResponse> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                loading.dismiss();
                alertHelper.showErrorMessage(t.toString());
            }
        });
    }

    //----- Common -----//
    private void checkLocationPermission() {
        // Without fine location permission this only makes a request; with the permission, the
        // source of the position depends on whether GPS is enabled.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            // Asked by the fragment, so a grant comes to onRequestPermissionsResult here and loads
            // the stations.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Both branches make the same request with code 1, which is the code handled in
                // onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            LocationManager manager = (LocationManager) getContext().getSystemService( Context.LOCATION_SERVICE );
            if (manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
                // With GPS on, stations load from onLocationFound, from the location or, when
                // there is none yet, from the default coordinates from resources. With GPS off,
                // those defaults are used and stations load at once.
                locationClient.getLastLocation().addOnSuccessListener(getActivity(), location -> onLocationFound(location));
            } else {
                // GPS Off
                latitude = Double.parseDouble(getResources().getString(R.string.default_latitude));
                longitude = Double.parseDouble(getResources().getString(R.string.default_longtitude));
                loadStations();
            }
        }

    }
    /**
     * Collects whichever of the coarse and fine permissions are not yet granted; if there are any,
     * it requests them through the host activity with code 1 and returns false. It returns true
     * only when both are granted.
     */
    private boolean hasLocationPermissions() {
        List<String> neededPermissions = new ArrayList<>();
        for (String perm : locationPermissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                neededPermissions.add(perm);
            }
        }
        if (!neededPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(activity, neededPermissions.toArray(new String[neededPermissions.size()]), 1);
            return false;
        }
        return true;
    }
    /**
     * Connects the start field to a popup of Station items; choosing an item replaces the field
     * text with the station name and stores its id. loadStations calls this only after the
     * stations have arrived.
     */
    private void setupStartSuggestions() {
        ColorDrawable backgroundColorDrawable = new ColorDrawable(Color.WHITE);
        StationSearch searchAdapter = new StationSearch(getContext());
        AutocompleteCallback stationClickListener =
                new AutocompleteCallback<Station>() {
                    // Nothing to do when the popup shows or hides
                    @Override
                    public void onPopupVisibilityChanged(boolean hasFocus) { }
                    @Override
                    public boolean onPopupItemClicked(Editable editable, Station station) {
                        editable.clear();
                        editable.append(station.getName());
                        // set the currently selected station's id
                        startStationId = station.getId();
                        return true;
                    }
                };

        final Autocomplete.Builder autoCompleteBuilder =
                Autocomplete.on(startField);
        autoCompleteBuilder.with(6);
        autoCompleteBuilder.with(backgroundColorDrawable);
        autoCompleteBuilder.with(searchAdapter);
        autoCompleteBuilder.with(stationClickListener);
        startSuggestions = autoCompleteBuilder.build();
        // Setting this listener replaces any earlier one, so the popup opens when the field gains
        // focus and closes when it loses focus.
        startField.setOnFocusChangeListener((view, hasFocus) -> onStartFocusChanged(view, hasFocus));
    }
    /**
     * Set up the same way as the start field, but with FavoriteStation items, and it writes
     * destinationStationId.
     */
    private void setupDestinationSuggestions() {
        ColorDrawable backgroundColorDrawable = new ColorDrawable(Color.WHITE);

        FavoriteStationSearch searchAdapter = new FavoriteStationSearch(getContext());
        AutocompleteCallback clickListener =
                new AutocompleteCallback<FavoriteStation>() {
                    // Nothing to do when the popup shows or hides
                    @Override
                    public void onPopupVisibilityChanged(boolean hasFocus) { }
                    @Override
                    public boolean onPopupItemClicked(Editable editable, FavoriteStation station) {
                        editable.clear();
                        editable.append(station.getName());
                        // set the currently selected station's id
                        destinationStationId = station.getId();
                        return true;
                    }
                };

        final Autocomplete.Builder autoCompleteBuilder =
                Autocomplete.on(destinationField);
        autoCompleteBuilder.with(6);
        autoCompleteBuilder.with(backgroundColorDrawable);
        autoCompleteBuilder.with(searchAdapter);
        autoCompleteBuilder.with(clickListener);
        destinationSuggestions = autoCompleteBuilder.build();
        destinationField.setOnFocusChangeListener((view, hasFocus) -> onDestinationFocusChanged(view, hasFocus));
    }

    //----- Listener -----//
    final View.OnClickListener submitClickListener = v -> onSubmitClick(v);
    /**
     * These listeners are fields, initialised with the instance, so they already exist when
     * bindViews attaches them.
     */
    final AdapterView.OnItemClickListener busItemClickListener = (parent, view, position, id) -> onBusItemClick(parent, view, position, id);
    final View.OnClickListener locationClickListener = v -> onLocationButtonClick(v);

    //----- Instance Method -----//
    public static SearchBusFragment newInstance() {
        SearchBusFragment fragment = new SearchBusFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    //----- Common -----//
    String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Request code 1 is the only code handled. When the results contain no denial, the permission
     * check runs again and, now granted, starts the location and station load; after a denial
     * nothing more happens here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1:
            { // GPS
                if (grantResults.length > 0) {
                    // Collects the denied permissions; with none, the stations load now
                    String list = "";
                    // Each pass of the loop tests the first grant result, so with one requested
                    // permission a denial adds one entry and a grant adds none.
                    for (String permission : permissions){
                        if (grantResults[0] == PackageManager.PERMISSION_DENIED)
                            list += "\n"+permission;
                    }
                    if (list.isEmpty()) {
                        checkLocationPermission();
                    }

                }
            }
            return;
        }
    }

    //----- Listener -----//
    private void onLocationFound(Location location) {
        // getLastLocation can deliver null when no fix is known, and then the default coordinates
        // are used; either way the stations load once.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } else {
            latitude = Double.parseDouble(getResources().getString(R.string.default_latitude));
            longitude = Double.parseDouble(getResources().getString(R.string.default_longtitude));
        }
        loadStations();
    }
    private void onSubmitClick(View view) {
        searchBuses();
    }
    /**
     * A tap on a position beyond the stored buses is ignored. The detail screen receives the bus
     * fields, the start station id, a route label such as "A -> B", and a from_page value of "1".
     */
    private void onBusItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < SettingsHolder.getInstance().getResponse().getBuses().size()) {
            final BusInfo2 bus = SettingsHolder.getInstance().getResponse().getBuses().get(position);
            final Intent nextIntent = new Intent(getContext(), BusWayDetailActivity.class);
            nextIntent.putExtra("bus_id", bus.getBusId());
            nextIntent.putExtra("bus_no", bus.getBusNo());
            nextIntent.putExtra("bus_name", bus.getBusName());
            nextIntent.putExtra("station_id", startStationId);
            nextIntent.putExtra("bus_detail", bus.getOrigin()+" -> "+bus.getDestination());
            nextIntent.putExtra("from_page", "1");
            startActivity(nextIntent);
        }
    }
    /**
     * Locates again on demand: it requests permission if it is missing, and otherwise updates the
     * position from the last location when GPS is on or from the defaults when it is off. It picks
     * the nearest start station again only if stations are already loaded, and unlike the start-up
     * path it never calls loadStations.
     */
    private void onLocationButtonClick(View v) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            // Missing permission, so ask for it
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                // This request is made through the activity rather than the fragment; both
                // branches send the same request.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 1);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 1);
            }
        } else {
            LocationManager manager = (LocationManager) getContext().getSystemService( Context.LOCATION_SERVICE );
            if (manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {

                // Checks both permissions again just before getLastLocation, and returns only when
                // neither of them is granted.
                if (androidx.core.content.ContextCompat.checkSelfPermission(context,
                        android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED &&
                        androidx.core.content.ContextCompat.checkSelfPermission(context,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                locationClient.getLastLocation().addOnSuccessListener(getActivity(), location -> updateLocationAndStations(location));

            } else {
                // GPS Off
                latitude = Double.parseDouble(getResources().getString(R.string.default_latitude));
                longitude = Double.parseDouble(getResources().getString(R.string.default_longtitude));
                if (stationResponse != null) {
                    showNearestStation(stationResponse);
                }
            }
        }
    }

    //----- Android Life Cycle -----//
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_search_bus, container, false);
        // bindViews runs before this permission check and may already have requested fine location
        // by then.
        bindViews(view);
        if (hasLocationPermissions()) {

            // Initialize the SDK
            Places.initialize(getActivity(), getResources().getString(R.string.google_place_api_key));
            // Create a new PlacesClient instance
            placesClient = Places.createClient(getContext());


            List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

            FindCurrentPlaceRequest findCurrentPlaceRequest = FindCurrentPlaceRequest.builder(placeFields).build();
        }else {
            // Need location permission
            alertHelper.showErrorDialog((FragmentActivity) context, "GPS Warning!", "Enable GPS On This Device.");
        }
        return view;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // All three fields hold the same host object, and each cast throws if the host is not a
        // FragmentActivity.
        hostActivity = (FragmentActivity) context;

        this.context = context;
        this.activity = (Activity) context;
    }
    /**
     * This override and the ones after it only call super.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onStop() {
        super.onStop();
    }

}
