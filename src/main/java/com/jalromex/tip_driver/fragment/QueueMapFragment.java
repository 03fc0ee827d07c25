/*
 * Shows the driver's car on a Google map beside the queue points loaded from the server, and lets
 * the driver take a queue number while the car is inside one of their radii. onCreateView reads
 * the login prefs and views in initViews, checks location permission and starts the MapView.
 * onMapReady then has loadQueues draw each geofence as a marker and a circle. Two background
 * threads drive the screen: one re-reads the last known location about every 500 ms into
 * updateLocation, which moves and turns the car marker, and one re-runs loadWaitQueue about every
 * 5 seconds to show either the driver's current queue or the accept button. onPause, onStop and
 * onDestroy interrupt both threads, and onResume restarts them once the map exists.
 */
package com.jalromex.tip_driver.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.context.ContextHolder;
import com.jalromex.tip_driver.context.TokenHolder;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.GeofenceListResponse;
import com.jalromex.tip_driver.model.QueueStampResponse;
import com.jalromex.tip_driver.model.QueueStatusResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import library.prefs.shared.factory.PrefsFactory;
import map.marker.animation.MarkerAnimation;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so initMap can pass this fragment to getMapAsync, and onMapReady
 * is the first point where the map can be drawn on.
 */
public class QueueMapFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Created on the first fix after the map is ready; later fixes move and rotate this marker
     * instead of adding another one.
     */
    private Marker carMarker;
    /**
     * Mutable copy of the car drawable, built by updateCarIcon before tracking starts and used as
     * the car marker's icon.
     */
    private Bitmap carBitmap;

    private UiHelper utils;
    private Context context;
    private Activity activity;
    /**
     * userId is sent with every server call below; busNo is used as the car marker's title.
     */
    private String userId, busNo;

    private GoogleMap googleMap;
    private MapView mapView;

    private Button acceptButton;
    private TextView waitQueueNoText, queueNoText, timeText, placeText, queueNoHeaderText, waitQueueHeaderText;
    private ImageView centerLineImage;

    private FusedLocationProviderClient locationClient;
    private Location lastLocation;

    /**
     * Checked one by one in checkLocationPermission, which requests only the entries not yet
     * granted.
     */
    String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private double latitude = 0.0, longitude = 0.0;
    /**
     * Previous and current fix form the pair that updateLocation turns into a bearing for the car
     * marker.
     */
    private LatLng currentLatLng = null, previousLatLng = null;

    /**
     * Used as a flag: 0 until the car marker has been added to the map, then 1 for the rest of the
     * fragment's life.
     */
    private int markerAdded = 0;
    /**
     * Latest fix, null until the first one arrives; the accept button stays disabled while it is
     * null, and requestQueue sends its coordinates.
     */
    private LatLng originLatLng = null;
    /**
     * Shared TokenHolder instance that keeps the geofence list from loadQueues, so each
     * loadWaitQueue reply can run its range check without fetching the list again.
     */
    private TokenHolder queueStore = null;

    /**
     * Hold the most recently started poll threads so the lifecycle methods can interrupt their
     * sleep and end the polling loops.
     */
    private Thread locationThread = null;
    private Thread refreshThread = null;
    /**
     * Id of the geofence the car is currently inside, or "" when it is inside none; requestQueue
     * sends it to the server.
     */
    private String selectedBusId = "";

    public QueueMapFragment() {

    }

    /**
     * Returns true only when both location permissions are granted. Otherwise it requests just the
     * missing ones with request code 1 and returns false, and onCreateView then shows a warning
     * instead of starting the map.
     */
    private boolean checkLocationPermission() {
        List<String> tempPermList = new ArrayList<>();
        for (String perm : locationPermissions) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                tempPermList.add(perm);
            }
        }
        if (!tempPermList.isEmpty()) {
            ActivityCompat.requestPermissions(activity,
                    tempPermList.toArray(new String[tempPermList.size()]),
                    1);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Restores the MapView's own nested state when the fragment is recreated; on first creation
     * the bundle stays null.
     */
    private void initMap(Bundle savedInstanceState) {
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle("MapViewBundleKey");
        }
        // MapView must receive onCreate before getMapAsync; the map then reaches onMapReady
        // asynchronously.
        mapView.onCreate(mapViewBundle);
        mapView.getMapAsync(this);
    }

    /**
     * Must run before initMap, because it looks up mapView and creates the utils, locationClient
     * and queueStore that the map and the poll threads use.
     */
    private void initViews(View view) {
        utils = new UiHelper();

        // Reads the "Login" preferences; only user_id and bus_no are kept, both defaulting to ""
        // when absent.
        PrefsFactory.Builder prefBuilder = PrefsFactory.with(context, "Login");
        prefBuilder.setContext(context);
        SharedPreferences pref = prefBuilder.build();
        userId = pref.getString("user_id", "");
        pref.getString("bus_id", "");
        pref.getString("employee_id", "");
        busNo = pref.getString("bus_no", "");

        mapView = view.findViewById(R.id.mapView);
        acceptButton = view.findViewById(R.id.que_accept_btn);
        queueNoHeaderText = view.findViewById(R.id.queue_no_header_tv);
        queueNoText = view.findViewById(R.id.queue_no_tv);
        waitQueueHeaderText = view.findViewById(R.id.wait_queue_header_tv);
        waitQueueNoText = view.findViewById(R.id.wait_queue_no_tv);
        timeText = view.findViewById(R.id.time_get_queue_tv);
        centerLineImage = view.findViewById(R.id.center_line_iv);
        placeText = view.findViewById(R.id.place_get_queue_tv);

        Typeface boldTypeface = Typeface.createFromAsset(getResources().getAssets(), getResources().getString(R.string.font_main_bold));
        acceptButton.setTypeface(boldTypeface);

        utils.applyFont(queueNoHeaderText, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.text_22_size));
        utils.applyFont(waitQueueHeaderText, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.text_22_size));
        utils.applyFont(queueNoText, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.queue_text_size));
        utils.applyFont(waitQueueNoText, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.queue_text_size));
        utils.applyFont(placeText, getResources().getString(R.string.font_main), getResources().getDimension(R.dimen.text_18_size));
        utils.applyFont(timeText, getResources().getString(R.string.font_main), getResources().getDimension(R.dimen.text_18_size));

        // Every queue view starts hidden; the first loadWaitQueue reply decides whether the queue
        // details or the accept button appear.
        acceptButton.setVisibility(View.GONE);
        queueNoHeaderText.setVisibility(View.GONE);
        waitQueueHeaderText.setVisibility(View.GONE);
        queueNoText.setVisibility(View.GONE);
        waitQueueNoText.setVisibility(View.GONE);
        placeText.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);
        centerLineImage.setVisibility(View.GONE);

        acceptButton.setOnClickListener(v -> onAcceptClick(v));

        // The location client must exist before startLocationTracking runs two lines below.
        locationClient = LocationServices.getFusedLocationProviderClient(context);
        queueStore = TokenHolder.getInstance();

        // Builds the icon with no rotation; heading is applied later through the marker's own
        // rotation.
        updateCarIcon(0.0f);
        startLocationTracking();
    }

    /**
     * Called with the result of each last-location read. A null location is ignored, and before
     * the map is ready only the coordinates are stored, so the marker appears on the first fix
     * after onMapReady.
     */
    private void updateLocation(Location currentLocation) {
        if (currentLocation != null) {
            lastLocation = currentLocation;
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();

            originLatLng = new LatLng(latitude, longitude);

            // On the first fix both points are set equal, so no bearing is computed until the
            // position actually changes.
            if (previousLatLng == null) {
                previousLatLng = new LatLng(latitude, longitude);
                currentLatLng = new LatLng(latitude, longitude);
            } else {
                previousLatLng = currentLatLng;
                currentLatLng = new LatLng(latitude, longitude);
            }

            if (googleMap != null) {
                // The first fix places the car marker; later moves rotate and animate it
                if (markerAdded != 1) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(currentLatLng);
                    markerOptions.title(busNo);
                    markerOptions.flat(true);
                    markerOptions.anchor(0.5f, 0.5f);
                    markerOptions.rotation(0);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(carBitmap));
                    carMarker = googleMap.addMarker(markerOptions);

                    moveCamera(lastLocation.getLatitude(), lastLocation.getLongitude());
                    markerAdded = 1;
                } else if (previousLatLng.latitude != currentLatLng.latitude || previousLatLng.longitude != currentLatLng.longitude) {
                    double bearing = utils.bearingBetween(previousLatLng, currentLatLng);
                    carMarker.setPosition(currentLatLng);
                    carMarker.setRotation((float) bearing);
                    MarkerAnimation.animateMarkerTo(carMarker, currentLatLng, false);

                    previousLatLng = currentLatLng;
                }
            }
        }
    }

    /**
     * Asks for confirmation before stamping a queue: OK runs requestQueue, while Cancel only
     * refreshes the status through loadWaitQueue.
     */
    private void onAcceptClick(View view) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context);
        sweetAlertDialog.setTitleText("");
        sweetAlertDialog.setContentText(getResources().getString(R.string.dialog_message_mian_text));
        sweetAlertDialog.setConfirmText(getResources().getString(R.string.ok_btn_text));
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                sweetAlertDialog.dismiss();
                requestQueue();
            }
        });
        sweetAlertDialog.setCancelText(getResources().getString(R.string.cancel_btn_text));
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                sweetAlertDialog.dismiss();
                loadWaitQueue();
            }
        });
        // Styling happens in onShow because the dialog's title, text and buttons are only
        // available once the dialog is shown.
        sweetAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Dialog d = (SweetAlertDialog) dialogInterface;
                final TextView titleText = (TextView) d.findViewById(R.id.title_text);
                final TextView contentText = (TextView) d.findViewById(R.id.content_text);
                final Typeface boldTypeface = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main_bold));
                // getDimension returns pixels, so dividing by density and applying the result as
                // SP turns it back into a scaled size; a 24dp dimen on a 2.0-density screen gives
                // 48 px, then 48 / 2 = 24 SP.
                final float fontSizeBold = ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1)
                        / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density;
                titleText.setTypeface(boldTypeface);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeBold);
                titleText.setIncludeFontPadding(false);

                final Typeface typeface = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main));
                final float fontSize = ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1)
                        / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density;
                contentText.setTypeface(typeface);
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                contentText.setIncludeFontPadding(false);

                // Both dialog buttons get the regular font and size; the background color comes
                // from resources on API 23 and later, where Context.getColor exists.
                Button btn = sweetAlertDialog.getButton(SweetAlertDialog.BUTTON_POSITIVE);
                btn.setTypeface(typeface);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                btn.setIncludeFontPadding(false);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btn.setBackgroundColor(ContextHolder.getInstance().getContext().getColor(R.color.colorPopupOKButton));
                } else {
                    btn.setBackgroundColor(Color.parseColor("#B2BB1E"));
                }

                Button btn1 = sweetAlertDialog.getButton(SweetAlertDialog.BUTTON_NEGATIVE);
                btn1.setTypeface(typeface);
                btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                btn1.setIncludeFontPadding(false);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btn1.setBackgroundColor(ContextHolder.getInstance().getContext().getColor(R.color.colorPopupCancelButton));
                } else {
                    btn1.setBackgroundColor(Color.parseColor("#B2BB1E"));
                }
            }
        });
        sweetAlertDialog.show();
    }

    /**
     * Fetches the queue geofences for this user, draws them, stores the list and then starts the
     * queue-status polling. The progress dialog is dismissed in every branch except a failure that
     * arrives after the fragment has detached.
     */
    private void loadQueues() {
        SweetAlertDialog sweetAlertDialog = utils.showProgressDialog(getActivity(), "Loading", "Wait For Loading...");

        ApiServiceLocator.getInstance().getMapService().getQueueLocations(userId).enqueue(new Callback<GeofenceListResponse>() {
            @Override
            public void onResponse(@NonNull Call<GeofenceListResponse> call, @NonNull Response<GeofenceListResponse> response) {
                if (response.isSuccessful()) {
                    sweetAlertDialog.dismiss();

                    GeofenceListResponse queueResponse = response.body();
                    // The server reports logical failure through the status field, not the HTTP
                    // code; any status other than "success" shows a no-queue alert and empties the
                    // shared store.
                    if (queueResponse.getStatus().equals("success")) {
                        queueStore.setResponse(queueResponse);
                        for (int i = 0; i < queueResponse.getGeofences().size(); i++) {
                            // Latitude, longitude and radius arrive as strings and are parsed
                            // here; a value that is not a number throws NumberFormatException
                            // inside this callback.
                            LatLng latLng = new LatLng(Double.parseDouble(queueResponse.getGeofences().get(i).getLat()), Double.parseDouble(queueResponse.getGeofences().get(i).getLng()));
                            MarkerOptions m = new MarkerOptions();
                            m.position(latLng);
                            m.alpha(1.0f);
                            // Anchors the pin at its bottom centre, so the tip of the icon sits on
                            // the queue point.
                            m.anchor(0.5f, 1.0f);
                            m.icon(BitmapDescriptorFactory.fromResource(R.drawable.cell_end));
                            m.title(queueResponse.getGeofences().get(i).getDetail());
                            googleMap.addMarker(m);

                            CircleOptions circleOptions = new CircleOptions();
                            circleOptions.center(latLng);
                            circleOptions.radius(Double.parseDouble(queueResponse.getGeofences().get(i).getRadius()));
                            // Fill is a packed ARGB int, so its top byte makes the circle
                            // translucent over the map.
                            circleOptions.fillColor(0x402092FD);
                            circleOptions.strokeColor(Color.LTGRAY);
                            circleOptions.strokeWidth(5);

                            googleMap.addCircle(circleOptions);
                        }

                        // Polling starts only after the list is stored, because each status
                        // reply's range check reads the geofences from queueStore.
                        loadWaitQueue();
                    } else {
                        utils.showAlertDialog((FragmentActivity) getContext(), getResources().getString(R.string.err_no_queue_in_company_header), getResources().getString(R.string.err_no_queue_in_company_detail));
                        queueStore.clear();
                    }
                } else {
                    // An unsuccessful HTTP reply only reports the error body, and the progress dialog
                    // is closed afterwards.
                    try {
                        utils.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    sweetAlertDialog.dismiss();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GeofenceListResponse> call, @NonNull Throwable t) {
                // getResources throws once the fragment is detached, so a late failure is dropped
                // before any UI work.
                if (!isAdded()) return;
                sweetAlertDialog.dismiss();
                utils.showAlertDialog((FragmentActivity) getContext(), getResources().getString(R.string.no_internet_connection_header), getResources().getString(R.string.no_internet_connection_text));
            }
        });
    }

    /**
     * Factory with an empty arguments bundle; the fragment reads everything it needs from
     * preferences instead.
     */
    public static QueueMapFragment newInstance() {
        QueueMapFragment queueMapFragment = new QueueMapFragment();
        Bundle args = new Bundle();
        queueMapFragment.setArguments(args);
        return queueMapFragment;
    }

    /**
     * Jumps the camera without animation to the point at zoom level 16.
     */
    private void moveCamera(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    /**
     * Waits 500 ms and then calls startLocationTracking, which schedules this again, forming the
     * location loop. An interrupt during the sleep ends the loop, because the catch returns
     * without rescheduling.
     */
    private void scheduleLocationUpdate() {
        locationThread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    startLocationTracking();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        locationThread.start();
    }

    /**
     * Same pattern with a 5000 ms wait. loadWaitQueue calls back here, so the queue status is
     * polled about every 5 seconds until an interrupt hits the sleep. Each call ends the previous
     * thread first, so one poll runs however often loadWaitQueue is called.
     */
    private void scheduleQueueRefresh() {
        if (refreshThread != null) {
            refreshThread.interrupt();
        }
        refreshThread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    loadWaitQueue();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        refreshThread.start();
    }

    /**
     * Asks the server whether the driver already holds a queue. With "success" the first item's
     * queue number, wait number, formatted date, time and place are shown. Otherwise the accept
     * button is shown and enabled or disabled by the range check. Any other HTTP reply only shows
     * the error body.
     */
    private void loadWaitQueue() {
        ApiServiceLocator.getInstance().getFeedbackService().getQueueStatus(userId).enqueue(new Callback<QueueStatusResponse>() {
            @Override
            public void onResponse(@NonNull Call<QueueStatusResponse> call, @NonNull Response<QueueStatusResponse> response) {
                if (response.isSuccessful()) {
                    QueueStatusResponse queueResponse = response.body();

                    if (queueResponse.getStatus().equals("success")) {
                        acceptButton.setVisibility(View.GONE);
                        queueNoHeaderText.setVisibility(View.VISIBLE);
                        waitQueueHeaderText.setVisibility(View.VISIBLE);
                        queueNoText.setVisibility(View.VISIBLE);
                        waitQueueNoText.setVisibility(View.VISIBLE);
                        placeText.setVisibility(View.VISIBLE);
                        timeText.setVisibility(View.VISIBLE);
                        centerLineImage.setVisibility(View.VISIBLE);

                        // Only the first item of the list is read; the status reply is treated as
                        // carrying the driver's single current queue.
                        queueNoText.setText(queueResponse.getItems().get(0).getQueueNo());
                        waitQueueNoText.setText(queueResponse.getItems().get(0).getWaitQueueNo());
                        String thaiDate = utils.formatDate(queueResponse.getItems().get(0).getStampDate());
                        // The formatted date and the stamp time are joined between two fixed text
                        // labels.
                        timeText.setText("วันที่ " + thaiDate + " เวลา " + queueResponse.getItems().get(0).getStampTime());
                        placeText.setText(queueResponse.getItems().get(0).getStampPlace());

                    } else {
                        acceptButton.setVisibility(View.VISIBLE);
                        queueNoHeaderText.setVisibility(View.GONE);
                        waitQueueHeaderText.setVisibility(View.GONE);
                        queueNoText.setVisibility(View.GONE);
                        waitQueueNoText.setVisibility(View.GONE);
                        placeText.setVisibility(View.GONE);
                        timeText.setVisibility(View.GONE);
                        centerLineImage.setVisibility(View.GONE);

                        // The accept button is enabled only inside the radius of a queue point
                        if (originLatLng != null && queueStore != null) {
                            GeofenceListResponse geofenceResponse = queueStore.getResponse();

                            boolean isQueueInRange = false;
                            int index = 0;
                            // Every geofence is checked, so when the car is inside several, the
                            // last one in list order wins. distanceBetween must return the same unit
                            // as the radius strings, which are also used as circle radii in
                            // metres.
                            for (int i = 0; i < geofenceResponse.getGeofences().size(); i++) {
                                LatLng latLng = new LatLng(Double.parseDouble(geofenceResponse.getGeofences().get(i).getLat()), Double.parseDouble(geofenceResponse.getGeofences().get(i).getLng()));
                                double distance = utils.distanceBetween(originLatLng, latLng);
                                // Example: geofence 0 lies 150 away with radius "100" and is out
                                // of range; geofence 1 lies 40 away with radius "50" and is in
                                // range, so index becomes 1 and its id is selected.
                                if (distance <= Double.parseDouble(geofenceResponse.getGeofences().get(i).getRadius())) {
                                    isQueueInRange = true;
                                    index = i;
                                }
                            }

                            if (isQueueInRange) {
                                acceptButton.setBackgroundResource(R.drawable.trip_booking_button);
                                acceptButton.setEnabled(true);
                                selectedBusId = geofenceResponse.getGeofences().get(index).getId();
                            } else {
                                acceptButton.setBackgroundResource(R.drawable.trip_disable_button);
                                acceptButton.setEnabled(false);
                                selectedBusId = "";
                            }
                        } else {
                            acceptButton.setBackgroundResource(R.drawable.trip_disable_button);
                            acceptButton.setEnabled(false);
                            selectedBusId = "";
                        }

                    }
                } else {
                    try {
                        utils.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<QueueStatusResponse> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                utils.showAlertDialog((FragmentActivity) getContext(), getResources().getString(R.string.no_internet_connection_header), getResources().getString(R.string.no_internet_connection_text));
            }
        });

        // Scheduled right after the request is sent, not after its reply, so the next poll starts
        // about 5 s after this one, whatever its outcome.
        scheduleQueueRefresh();
    }

    /**
     * Decodes the car drawable, copies it into a mutable ARGB_8888 bitmap, rotates it by angle
     * degrees through utils, and recycles the decoded original once the copy exists.
     */
    private void updateCarIcon(float angle) {
        Bitmap tempCarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.car_icon);
        carBitmap = tempCarBitmap.copy(Bitmap.Config.ARGB_8888, true);

        carBitmap = utils.rotateBitmap(carBitmap, angle);
        tempCarBitmap.recycle();
    }

    /**
     * Stamps a queue at the selected geofence with the current coordinates. A "success" reply
     * shows the new queue details directly; any other status falls back to loadWaitQueue to redraw
     * the screen from the server.
     */
    private void requestQueue() {
        SweetAlertDialog sweetAlertDialog = utils.showProgressDialog(getActivity(), "On Process", "Wait For Get Queue...");

        // Needs originLatLng to be non-null; the accept button is enabled only in the branch of
        // loadWaitQueue where it is.
        ApiServiceLocator.getInstance().getInviteService().stampQueue(userId, selectedBusId, String.valueOf(originLatLng.latitude), String.valueOf(originLatLng.longitude)).enqueue(new Callback<QueueStampResponse>() {
            @Override
            public void onResponse(@NonNull Call<QueueStampResponse> call, @NonNull Response<QueueStampResponse> response) {
                // The progress dialog closes on every reply, before the body is checked.
                sweetAlertDialog.dismiss();

                if (response.isSuccessful()) {
                    QueueStampResponse queueResponse = response.body();

                    if (queueResponse.getStatus().equals("success")) {
                        acceptButton.setVisibility(View.GONE);
                        queueNoHeaderText.setVisibility(View.VISIBLE);
                        waitQueueHeaderText.setVisibility(View.VISIBLE);
                        queueNoText.setVisibility(View.VISIBLE);
                        waitQueueNoText.setVisibility(View.VISIBLE);
                        placeText.setVisibility(View.VISIBLE);
                        timeText.setVisibility(View.VISIBLE);
                        centerLineImage.setVisibility(View.VISIBLE);

                        queueNoText.setText(queueResponse.getItems().get(0).getQueueNo());
                        waitQueueNoText.setText(queueResponse.getItems().get(0).getWaitQueueNo());
                        String thaiDate = utils.formatDate(queueResponse.getItems().get(0).getStampDate());
                        timeText.setText("วันที่ " + thaiDate + " เวลา " + queueResponse.getItems().get(0).getStampTime());
                        placeText.setText(queueResponse.getItems().get(0).getStampPlace());
                    } else {
                        loadWaitQueue();
                    }
                } else {
                    try {
                        utils.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<QueueStampResponse> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                sweetAlertDialog.dismiss();
                utils.showAlertDialog((FragmentActivity) getContext(), getResources().getString(R.string.no_internet_connection_header), getResources().getString(R.string.no_internet_connection_text));
            }
        });
    }

    /**
     * Starts one read of the last known location and schedules the next one. It returns early only
     * when neither fine nor coarse location is granted, and in that case nothing is rescheduled,
     * so the 500 ms loop stops.
     */
    private void startLocationTracking() {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }

        // getLastLocation returns a cached fix that can be null, which updateLocation ignores.
        locationClient.getLastLocation().addOnSuccessListener(location -> updateLocation(location));

        scheduleLocationUpdate();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Enabling the my-location layer requires a location permission, which is why the check
        // above comes first.
        map.setMyLocationEnabled(true);
        map.setOnMapClickListener(latLng -> {

        });

        // Assigned before loadQueues because its callback adds markers and circles to googleMap;
        // from here on updateLocation can also place the car marker.
        googleMap = map;

        loadQueues();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calendar_que_map, container, false);
        // initViews must precede both initMap and the permission check, since it finds mapView and
        // creates utils, which the warning dialog in the else branch uses.
        initViews(rootView);
        if (checkLocationPermission()) {
            initMap(savedInstanceState);
        } else {
            utils.showAlertDialog((FragmentActivity) context, "Permission Warning!", "Please! Grant Application Permission.");
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // MapView needs each lifecycle event forwarded to it; the same holds for the onLowMemory,
        // onPause, onResume, onStart and onStop overrides below.
        mapView.onDestroy();
        super.onDestroy();

        // An interrupt during the sleep raises InterruptedException, and the thread's run ends
        // without scheduling the next location read or status poll.
        if (locationThread != null) {
            locationThread.interrupt();
        }
        if (refreshThread != null) {
            refreshThread.interrupt();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        // Pausing stops both polls, so no location read or status request is started while the
        // screen is hidden.
        mapView.onPause();
        super.onPause();

        if (locationThread != null) {
            locationThread.interrupt();
        }
        if (refreshThread != null) {
            refreshThread.interrupt();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

        // Back from another screen: the polls that onPause stopped start again once the map is
        // ready. Before that, initViews and onMapReady start them.
        if (googleMap != null) {
            startLocationTracking();
            loadWaitQueue();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // Forwards the start event so the map begins rendering together with the fragment.
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping interrupts the polls as onPause does; onResume starts them again only when the
        // map is ready.
        mapView.onStop();

        if (locationThread != null) {
            locationThread.interrupt();
        }
        if (refreshThread != null) {
            refreshThread.interrupt();
        }
    }
}
