/*
 * Runs the middle steps of a trip on a map. onCreateView reads the trip id, step and addresses
 * from the host intent, sets the step button's icon and starts the MapView. It switches to
 * StartTripActivity at once if the step is outside 3 to 5. onMapReady places the markers and
 * requests the route. A confirmed tap posts step plus one, and only after the server accepts it
 * does the local step advance: the icon changes, or at 6 StartTripActivity opens. The lifecycle
 * overrides at the end forward each callback to the MapView.
 */
package com.jalromex.tip_driver.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.activity.StartTripActivity;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.ProcessStepResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The trip map for steps 3 to 5: the trip's start and end and the driver's position, and the
 * button for the next step. It reads the trip extras of the hosting activity, as StartTripFragment
 * does; any other step goes to StartTripActivity with the same extras.
 */
public class DriverMapFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Set in onAttach. It is used by the location client, the dialogs, the polyline builder and
     * the StartTripActivity intent.
     */
    private Context context;
    private UiHelper helper;
    private MapView mapView;
    private ImageButton stepButton;

    /**
     * The host activity's extras, forwarded whole to StartTripActivity.
     */
    private Bundle tripExtras;
    private String tripId;
    /**
     * The current step as text, for example "3". Integer.valueOf converts it for every comparison
     * and throws NumberFormatException if it is not a number.
     */
    private String process;

    public static DriverMapFragment newInstance() {
        return new DriverMapFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_map, container, false);
        helper = new UiHelper();

        // getExtras must not return null here, since every trip value is read from it.
        tripExtras = getActivity().getIntent().getExtras();
        tripId = tripExtras.getString("trip_id", "");
        process = tripExtras.getString("process", "");

        ((TextView) view.findViewById(R.id.start_location_tv)).setText(tripExtras.getString("start_address", ""));
        ((TextView) view.findViewById(R.id.end_location_tv)).setText(tripExtras.getString("end_address", ""));
        stepButton = (ImageButton) view.findViewById(R.id.start_btn);
        updateStepIcon();
        stepButton.setOnClickListener(v -> confirmStep());

        mapView = (MapView) view.findViewById(R.id.mapView);
        // The MapView must receive onCreate with the saved state before getMapAsync, which later
        // calls onMapReady on the main thread.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        // Steps 0-2 and 6 or more belong to StartTripActivity.
        if (Integer.valueOf(process) < 3 || Integer.valueOf(process) >= 6) {
            // The view is still returned, and this fragment is not finished; the new activity
            // opens on top.
            openStartTrip();
        }
        return view;
    }

    /**
     * Markers at the trip's origin and destination ("lat,lng" as createTrip stores them) and at
     * the driver's last known position, and the route between origin and destination.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // toLatLng returns null for text that does not split into exactly two parts, so a missing
        // extra only skips that marker.
        LatLng origin = toLatLng(tripExtras.getString("origin", ""));
        LatLng destination = toLatLng(tripExtras.getString("destination", ""));
        if (origin != null) {
            googleMap.addMarker(new MarkerOptions().position(origin).title(tripExtras.getString("start_address", "")));
            // Zoom 12, centred on the origin. Without an origin the camera stays where the map
            // opened.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(origin, 12.0F));
        }
        if (destination != null) {
            googleMap.addMarker(new MarkerOptions().position(destination).title(tripExtras.getString("end_address", "")));
        }
        if (origin != null && destination != null) {
            drawRoute(googleMap, origin, destination);
        }
        // The label is resolved now because the listener may run after the fragment has detached,
        // when getString would throw.
        final String youAreHere = getString(R.string.label_you_are_here);
        LocationServices.getFusedLocationProviderClient(context).getLastLocation().addOnSuccessListener(location -> {
            // getLastLocation can give null when no fix is cached; then no car marker is added.
            if (location != null) {
                googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(location.getLatitude(), location.getLongitude()))
                        .title(youAreHere)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_icon)));
            }
        });
    }

    // The route is asked of the direction library, as BusWayDetailFragment does.
    private void drawRoute(final GoogleMap googleMap, LatLng origin, LatLng destination) {
        // Read before the asynchronous request, while the fragment is still attached.
        final int lineColor = getResources().getColor(R.color.colorRouteLine);
        GoogleDirection.withServerKey(getResources().getString(R.string.google_direction_api_key))
                .from(origin)
                .to(destination)
                .transportMode("driving")
                .execute(new DirectionCallback() {
                    @Override
                    public void onDirectionFailure(Throwable t) {
                        helper.showErrorDialog((FragmentActivity) context, "Error!", "กรุณาตรวจสอบ internet ของท่าน");
                    }

                    @Override
                    public void onDirectionSuccess(Direction direction) {
                        // Only an "OK" status draws anything; any other status is ignored without
                        // a message.
                        if (direction.getStatus().equals("OK")) {
                            // Only the first route is drawn, leg by leg. Each leg's steps become
                            // polylines of width 10 in the route colour.
                            for (Leg leg : direction.getRouteList().get(0).getLegList()) {
                                for (PolylineOptions line : DirectionConverter.createTransitPolyline(context, leg.getStepList(), 10, lineColor, 10, lineColor)) {
                                    googleMap.addPolyline(line);
                                }
                            }
                        }
                    }
                });
    }

    private LatLng toLatLng(String text) {
        // For example, "1.5,2.25" gives LatLng(1.5, 2.25), while "1.5" gives null. A part that is
        // not a number makes parseDouble throw.
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        return new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
    }

    private void confirmStep() {
        // Nothing is sent until the driver confirms; cancel only closes the dialog.
        final SweetAlertDialog alertDialog = new SweetAlertDialog(context);
        alertDialog.setTitleText("");
        alertDialog.setContentText(getResources().getString(R.string.dialog_message_mian_text));
        alertDialog.setConfirmText(getResources().getString(R.string.ok_btn_text));
        alertDialog.setConfirmClickListener(sweetAlertDialog -> {
            alertDialog.dismiss();
            updateProcess();
        });
        alertDialog.setCancelText(getResources().getString(R.string.cancel_btn_text));
        alertDialog.setCancelClickListener(sweetAlertDialog -> alertDialog.dismiss());
        alertDialog.show();
    }

    // The step is kept until the server has taken the next one.
    private void updateProcess() {
        final SweetAlertDialog loadDialog = helper.showProgressDialog(getActivity(), "Update", "Wait For Update...");
        // For example, process "3" gives "4". The field itself keeps "3" until the server agrees.
        final String nextProcess = String.valueOf(Integer.valueOf(process) + 1);
        Call<ProcessStepResponse> call = ApiServiceLocator.getInstance().getHistoryService().updateProcess(tripId, nextProcess, "");
        call.enqueue(new Callback<ProcessStepResponse>() {
            @Override
            public void onResponse(Call<ProcessStepResponse> call, Response<ProcessStepResponse> response) {
                loadDialog.dismiss();
                // The short-circuit reads body() only for a successful reply. A failed status
                // keeps the step, so pressing again retries the same step.
                if (!response.isSuccessful() || !response.body().getStatus().equals("success")) {
                    helper.showAlertDialog(getActivity(), "Warning", "ไม่สามารถปรับปรุงข้อมูลสถานะได้");
                    return;
                }
                process = nextProcess;
                // For example, from "5" the stored step becomes "6" and StartTripActivity opens;
                // from "3" or "4" only the icon changes.
                if (Integer.valueOf(process) < 6) {
                    updateStepIcon();
                } else {
                    openStartTrip();
                }
            }

            @Override
            public void onFailure(Call<ProcessStepResponse> call, Throwable t) {
                // onResponse has no such check and uses getActivity directly.
                if (!isAdded()) return;
                loadDialog.dismiss();
                helper.showAlertDialog(getActivity(), getResources().getString(R.string.no_internet_connection_header), getResources().getString(R.string.no_internet_connection_text));
            }
        });
    }

    private void openStartTrip() {
        Intent intent = new Intent(context, StartTripActivity.class);
        intent.putExtras(tripExtras);
        // This overwrites the copied "process" extra, so StartTripActivity gets the step reached
        // here, not the one this screen opened with.
        intent.putExtra("process", process);
        startActivity(intent);
    }

    // Steps 3-5 have their own icon; any other step shows the dimmed finished one.
    private void updateStepIcon() {
        if (process.equals("3")) {
            stepButton.setImageResource(R.drawable.icon_1_drop_product_btn_2);
        } else if (process.equals("4")) {
            stepButton.setImageResource(R.drawable.icon_1_start_drop_product_btn_2);
        } else if (process.equals("5")) {
            stepButton.setImageResource(R.drawable.icon_1_trip_end_btn_2);
        } else {
            // Any step outside 3 to 5 disables the button and dims its image to alpha 75 out of
            // 255.
            stepButton.setEnabled(false);
            stepButton.setImageAlpha(75);
            stepButton.setImageResource(R.drawable.icon_1_trip_end_btn_2);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle call is forwarded to the MapView; without these calls the map would not
        // start, resume or release its resources.
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
