/*
 * Shows one bus's route on a map beside a sliding station list and lets the user book or cancel a
 * pickup at their nearest station. onCreateView checks location permission and starts the map;
 * onMapReady sets the user location and fetches the bus position, and that callback fetches the
 * bus detail that draws markers, route and station rows. A handler then polls every three seconds
 * to move the bus marker and rebuild the rows. Fields such as busPosition, userNearestIndex and
 * trackingState link these callbacks; polling stops on pause, stop or destroy and restarts on
 * resume once tracking has begun.
 */
package com.jalromex.tip_driver.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.model.Step;
import com.akexorcist.googledirection.request.DirectionDestinationRequest;
import com.akexorcist.googledirection.request.DirectionRequest;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.omega_r.libs.OmegaCenterIconButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.context.ContextHolder;
import com.jalromex.tip_driver.context.UserHolder;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.BookingResponse;
import com.jalromex.tip_driver.model.BusInfoResponse;
import com.jalromex.tip_driver.model.BusRouteResponse;
import com.jalromex.tip_driver.model.StationArrival;
import com.jalromex.tip_driver.model.StationStop;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import map.marker.animation.MarkerAnimation;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity's intent must carry the bus extras read in bindViews, because the arguments
 * set by newInstance stay empty. Each MapView lifecycle call is forwarded from the matching
 * fragment callback, as a MapView used outside a MapFragment requires.
 */
public class BusWayDetailFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Assigned only in onMapReady. The panel listener and the network callbacks draw on it, so
     * they rely on the map being ready first.
     */
    private GoogleMap googleMap;
    /**
     * Holds the current bus icon with the bus number drawn on it. drawBusIcon rebuilds it and the
     * bus marker takes it as its icon.
     */
    private Bitmap busIconBitmap;
    private MapView mapView;
    private SlidingUpPanelLayout slidingPanel;
    private TextView busNumberText, busDetailText;
    private Activity activity;
    private Context appContext;
    private LinearLayout pickupPointLayout;
    private double userLatitude, userLongitude;
    /**
     * Top of the station row whose index equals busStationOrder, recorded once layout has run. The
     * delayed scrolls move the list to this position.
     */
    private int scrollTargetY;
    private ScrollView scrollView;
    /**
     * Both location permissions, which checkLocationPermission checks and requests together.
     */
    String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private UiHelper mapUtils;
    private String busLatitude, busLongitude, busCode, busRemark, busName, busId, busNo;
    /**
     * The bus's current station order, parsed from the location reply. Each station row compares
     * its 1-based index with this value plus stationOffset.
     */
    private int busStationOrder = 0;
    private LatLng busPosition, userLocation, lastBusPosition;
    private Marker busMarker;
    /**
     * nearestStationIndex and userNearestIndex are the 0-based positions of the stations closest
     * to the bus and to the user. lastScrolledIndex is the bus index the list was last scrolled
     * for.
     */
    private int nearestStationIndex, userNearestIndex, lastScrolledIndex;
    /**
     * Station markers keyed by their 0-based list position, which is the same value set as each
     * marker's tag. Rows are 1-based, so each row looks up its marker with index minus one.
     */
    private HashMap<Integer, Marker> markersByIndex = new HashMap<>();
    /**
     * Running minimum distances used while searching for the nearest station. Each search seeds
     * them from the first station.
     */
    private double nearestBusDistance, userDistance;
    /**
     * Becomes 2 the first time the polling task finds a stored bus response. While it is 1,
     * addStationView sets up the booking button and anchors the panel.
     */
    private int trackingState = 1;   // 1 = not start tracking yet, 2 = start tracking
    /**
     * Intermediate route marks between the origin and the destination, passed to the directions
     * request.
     */
    private List<LatLng> waypoints = new ArrayList<>();
    private LatLng firstRouteLatLng, lastRouteLatLng;
    private FusedLocationProviderClient locationClient;
    private ConstraintLayout mainLayout;
    private PlacesClient placesClient;
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper. The polling
     * task runs on it, and the pause, stop and destroy callbacks clear it.
     */
    Handler refreshHandler = new Handler();
    /**
     * Station id from the intent extras. The row and marker with the same id get the "here" icons.
     */
    private String stationId = "";
    /**
     * Added to busStationOrder to pick the row that gets the start icon. With order 3 and offset
     * 1, row 4 gets it.
     */
    private int stationOffset = 1;
    /**
     * Station id of the row nearest the user. It is set when that row is built, and requestBooking
     * sends it when booking.
     */
    private String bookingStationId;
    // "0" = not booked, "1" = booked
    private String bookingState = "0";
    /**
     * Visibility applied each time the booking button is shown for the user's nearest station.
     */
    private int bookingVisibility = View.VISIBLE;
    /**
     * Panel anchor fraction. The ANCHORED branch passes this value plus 0.2 to adjustPanelHeight.
     */
    private float anchorPoint = 0.4f;
    private OmegaCenterIconButton bookingButton;
    /**
     * Read from the intent extras with a default of "0", and passed unchanged as the last argument
     * of the bus detail request.
     */
    private String fromPage = "0";

    /**
     * The arguments are an empty bundle. All bus data comes from the host activity's intent in
     * bindViews.
     */
    public static BusWayDetailFragment newInstance() {
        BusWayDetailFragment busfragment = new BusWayDetailFragment();
        Bundle args = new Bundle();
        busfragment.setArguments(args);
        return busfragment;
    }

    public BusWayDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the map padding and the station list height in step with the panel. The bottom padding
     * is 20 px when the panel is collapsed or expanded, and a third of the screen height when it
     * is anchored, so map content stays clear of the panel.
     */
    final SlidingUpPanelLayout.PanelSlideListener panelListener = new SlidingUpPanelLayout.PanelSlideListener() {

        @Override
        public void onPanelSlide(View view, float v) {
        }

        @Override
        public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

            // The collapsed case changes only the padding. The list keeps whatever height the last
            // anchored or expanded state gave it.
            if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                Point size = new Point();
                getActivity().getWindowManager().getDefaultDisplay().getSize(size);

                googleMap.setPadding(0, 0, 0, 20);
            } else if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                Point size = new Point();
                getActivity().getWindowManager().getDefaultDisplay().getSize(size);

                googleMap.setPadding(0, 0, 0, size.y / 3);
                // Limits the list to the shown part of the panel. With the default anchor of 0.4,
                // panelDown is 0.6, so the list gets 40% of the space left after the panel height.
                adjustPanelHeight(view, anchorPoint + 0.2f);
            } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                Point size = new Point();
                getActivity().getWindowManager().getDefaultDisplay().getSize(size);

                googleMap.setPadding(0, 0, 0, 20);

                // Passing 0 gives the list the full view height minus the panel height.
                adjustPanelHeight(view, 0);
            }
        }
    };

    /**
     * A click first asks Firebase for the instance ID token asynchronously. The confirm dialog is
     * built only when that request succeeds, so a failed token request shows nothing.
     */
    final View.OnClickListener bookingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> {
                final String fcmToken = result.getToken();
                final SweetAlertDialog pDialog = new SweetAlertDialog(getContext());

                pDialog.setTitleText("");
                pDialog.setContentText(getResources().getString(R.string.dialog_message_mian_text));
                pDialog.setConfirmText(getResources().getString(R.string.ok_btn_text));
                // Confirming dismisses the dialog and hands the token to requestBooking.
                // Cancelling only dismisses the dialog.
                pDialog.setConfirmClickListener(sDialog -> {
                    pDialog.dismiss();
                    requestBooking(fcmToken);
                });
                pDialog.setCancelText(getResources().getString(R.string.cancel_btn_text));
                pDialog.setCancelClickListener(sDialog -> pDialog.dismiss());
                // The dialog is styled only once it is shown, because its title, content text and
                // buttons are looked up from the shown dialog.
                pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        SweetAlertDialog alertDialog = (SweetAlertDialog) dialog;
                        TextView title = alertDialog.findViewById(R.id.title_text);
                        TextView text = alertDialog.findViewById(R.id.content_text);

                        Typeface boldFont = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main_bold));
                        // The dimension in pixels is divided by density to get back a dp number,
                        // which is then applied as sp. For example, 20dp on a density-2 screen is
                        // 40 px, and 40 / 2 = 20, set as 20 sp.
                        float boldTextSize = ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1) / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density;
                        title.setTypeface(boldFont);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, boldTextSize);
                        title.setIncludeFontPadding(false);

                        Typeface normalFont = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main));
                        float normalTextSize = ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1) / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density;
                        text.setTypeface(normalFont);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
                        text.setIncludeFontPadding(false);

                        Button btn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        btn.setTypeface(normalFont);
                        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
                        btn.setIncludeFontPadding(false);

                        //noinspection deprecation
                        int colorOKButton = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextHolder.getInstance().getContext().getColor(R.color.colorPopupOKButton) : Color.parseColor("#B2BB1E");
                        // On API 23 and above the positive button takes the popup OK colour from
                        // resources; below that it uses a fixed colour. The cancel button follows
                        // the same rule.
                        btn.setBackgroundColor(colorOKButton);

                        Button btnCancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        btnCancel.setTypeface(normalFont);
                        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
                        btnCancel.setIncludeFontPadding(false);

                        //noinspection deprecation
                        int colorCancelButton = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextHolder.getInstance().getContext().getColor(R.color.colorPopupCancelButton) : Color.parseColor("#B2BB1E");
                        btnCancel.setBackgroundColor(colorCancelButton);

                    }
                });
                pDialog.show();
            });


        }
    };

    /**
     * Books when bookingState is "0", sending bookingStationId, and otherwise cancels by sending
     * an empty station id. Only a reply with status "success" flips bookingState and the button. A
     * refusal, an HTTP error or a network failure leaves both unchanged and shows a dialog.
     */
    private void requestBooking(String firebaseToken) {
        String deviceId = mapUtils.getDeviceId();
        Call<BookingResponse> call;
        // The booking state at request time decides whether this books or cancels
        final boolean booking = bookingState.equals("0");
        if (booking) {
            call = ApiServiceLocator.getInstance().getProfileService().booking(firebaseToken, deviceId, busId, bookingStationId);

        } else {
            call = ApiServiceLocator.getInstance().getProfileService().booking(firebaseToken, deviceId, busId, "");
        }

        call.enqueue(new Callback<BookingResponse>() {
            @Override
            public void onResponse(Call<BookingResponse> call_booking, Response<BookingResponse> response) {
                // Callbacks can arrive after the fragment has left its activity. getResources and
                // the dialogs need it attached, so such a reply is dropped.
                if (!isAdded()) return;
                if (response.isSuccessful()) {

                    BookingResponse bookingResponse = response.body();
                    if (bookingResponse.getStatus().equals("success")) {
                        if (booking) {
                            bookingButton.setBackground(getResources().getDrawable(R.drawable.confirm_red_button));
                            bookingButton.setText(getResources().getString(R.string.cancle_booking_btn_text));
                            bookingState = "1";
                            // The message shown comes from the first entry of the results list.
                            mapUtils.showSuccessDialog(activity, "Booking", bookingResponse.getResults().get(0).getMessage());
                        }
                        else {
                            bookingButton.setBackground(getResources().getDrawable(R.drawable.confirm_booking_button));
                            bookingButton.setText(getResources().getString(R.string.booking_btn_text));
                            bookingState = "0";
                            mapUtils.showSuccessDialog(activity, "Booking", bookingResponse.getResults().get(0).getMessage());
                        }
                    } else {
                        if (booking) {
                            mapUtils.showErrorDialog(activity, "Error", "ไม่สามารถจองรถได้ !");
                        } else {
                            mapUtils.showErrorDialog(activity, "Error", "ไม่สามารถยกเลิกการจองรถได้ !");
                        }
                    }

                } else {
                    try {
                        if (booking) {
                            mapUtils.showErrorDialog(activity, "Error", "ไม่สามารถจองรถได้ !");
                        } else {
                            mapUtils.showErrorDialog(activity, "Error", "ไม่สามารถยกเลิกการจองรถได้ !");
                        }
                        // The error body is read and logged after the dialog. Reading it can throw
                        // IOException, which is only printed.
                        timber.log.Timber.e(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BookingResponse> call, Throwable t) {
                if (!isAdded()) return;
                mapUtils.showErrorDialog(activity, "Error", "ไม่สามารถเชื่อมต่อ Server ได้ !");
            }
        });
    }

    /**
     * The Thread is used only as a Runnable. It is posted to refreshHandler, so run executes on
     * the handler's looper thread and no new thread starts. Each call starts another
     * self-reposting chain, and removeCallbacksAndMessages on refreshHandler ends all of them.
     */
    private void startPolling() {
        final Thread runnableCode = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Refreshing waits until loadStationList has stored a bus detail that has a bus
                // list. Until then, each tick only reschedules.
                if (UserHolder.getInstance().getResponse() != null && UserHolder.getInstance().getResponse().getBuses() != null) {
                    trackingState = 2;
                    refreshBusPosition();

                }


                // Rescheduled every 3000 ms whether or not a refresh ran, so the loop lasts until
                // the handler's callbacks are removed.
                refreshHandler.postDelayed(this, 1000 * 3);
            }
        });

        refreshHandler.post(runnableCode);


    }

    /**
     * Builds busIconBitmap from the bus drawable: it is rotated by bearing, then the bus number is
     * drawn on it. A Canvas needs a mutable bitmap, hence the ARGB_8888 copy of the decoded
     * resource. It needs busNo and mapUtils, which bindViews sets before the first call.
     */
    private void drawBusIcon(float bearing) {

        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bus_icon);

        busIconBitmap = imageBitmap.copy(Bitmap.Config.ARGB_8888, true);

        // The text is drawn after rotation, onto the rotated bitmap, so the number stays
        // horizontal while the icon turns.
        busIconBitmap = mapUtils.rotateBitmap(busIconBitmap, bearing);

        String textToDraw = busNo;

        Canvas canvas = new Canvas(busIconBitmap);

        Paint paint = new Paint();

        paint.setTypeface(Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), getResources().getString(R.string.font_main_bold)));
        // getDimension already gives pixels for the sp size.
        float scaledSizeInPixels = getResources().getDimension(R.dimen.text_8_size);
        paint.setTextSize(scaledSizeInPixels);
        paint.setColor(getResources().getColor(R.color.colorBlack));

        // draw the bus number horizontally centered on the icon
        int textWidth = (int) paint.measureText(textToDraw);
        // Baseline is the height divided by 1.6, lowered by a third of minus (ascent plus
        // descent), minus 10 px. For height 80, ascent -12 and descent 3, that is 50 + 3 - 10 =
        // 43.
        int y = (int) (canvas.getHeight() / 1.6 - (paint.descent() + paint.ascent()) / 3 - 10);

        // Centres the text horizontally. An icon 100 px wide with text 40 px wide gives x = 30.
        int x = (busIconBitmap.getWidth() - textWidth) / 2;

        canvas.drawText(textToDraw, x, y, paint);

        // Only the decoded original is recycled. The copy lives on in busIconBitmap.
        imageBitmap.recycle();
    }

    /**
     * Inflates and appends one station row. stationIndex is 1-based, so checkin is the list entry
     * at stationIndex - 1. It also updates the matching map marker and, on the first build, the
     * booking button and the panel state.
     */
    private void addStationView(final int stationIndex, int totalCheckins, StationArrival checkin) {

        View stationView = getLayoutInflater().inflate(R.layout.widget_pickup_bus_station_detail, null);
        final ImageView linkLowerImageView = (ImageView) stationView.findViewById(R.id.pickup_link_lower);
        final ImageView pickupImageView = (ImageView) stationView.findViewById(R.id.icon_point_status_iv);
        final TextView stationDetailTextView = (TextView) stationView.findViewById(R.id.pickup_station_detail_tv);
        final TextView stationTimeTextView = (TextView) stationView.findViewById(R.id.pickup_time_tv);
        final TextView busHereTextView = (TextView) stationView.findViewById(R.id.your_here_tv);

        // Each row's click handler is bound with that row's own index and station.
        stationDetailTextView.setOnClickListener(v -> onStationClick(stationDetailTextView, stationIndex, checkin, v));

        mapUtils.applyFont(stationDetailTextView, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h3));
        mapUtils.applyFont(stationTimeTextView, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h3));
        mapUtils.applyFont(busHereTextView, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h4));


        // The shown callers pass indexes from 1 to totalCheckins, so every row gets the station
        // name and arrival time, and its "bus here" label starts hidden.
        if (stationIndex <= totalCheckins) {
            linkLowerImageView.setVisibility(View.VISIBLE);
            stationDetailTextView.setText(checkin.getStationName());
            stationTimeTextView.setText(checkin.getArrivalTime());
            busHereTextView.setVisibility(View.GONE);

        }

        // With busStationOrder 3 and stationOffset 1, row 4 gets the start icon and rows 5 onward
        // get the next-station icon. Rows up to 3 keep the layout's icon.
        if (stationIndex == busStationOrder + stationOffset) {
            pickupImageView.setImageDrawable(getResources().getDrawable(R.drawable.cell_start));
        }

        if (stationIndex > busStationOrder + stationOffset) {
            pickupImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_next_station));
        }

        // The station chosen in the intent overrides the icon set above. Its marker, at key
        // stationIndex - 1, switches to the "here" icon as well.
        if (stationId.equals(checkin.getStationId())) {
            markersByIndex.get(stationIndex - 1).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.station_here_icon));
            pickupImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_your_here_station));
        }

        // userNearestIndex is 0-based, so adding 1 selects the user's nearest row. Its label is
        // shown on every build.
        if (stationIndex == userNearestIndex + 1) {
            busHereTextView.setVisibility(View.VISIBLE);
            // Only the first build, while trackingState is 1, sets up the booking button: it shows
            // the button and records this station for booking. If the station is already booked
            // ("1"), the button becomes the red cancel button and bookingState is set.
            if (trackingState == 1) {
                bookingButton.setVisibility(bookingVisibility);
                bookingStationId = checkin.getStationId();
                if (checkin.getBookingBusStatus().equals("1")) {
                    bookingButton.setBackground(getResources().getDrawable(R.drawable.confirm_red_button));
                    bookingButton.setText(getResources().getString(R.string.cancle_booking_btn_text));
                    bookingState = checkin.getBookingBusStatus();

                }
            }
        }

        // Only the last row hides its lower connector, which ends the line.
        if (stationIndex >= totalCheckins) {
            linkLowerImageView.setVisibility(View.GONE);
        }

        final ViewGroup.MarginLayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        stationView.setLayoutParams(params);

        pickupPointLayout.addView(stationView);

        // Row number busStationOrder is the scroll target. Its top is read after layout runs, and
        // the listener removes itself so it fires once.
        if (stationIndex == busStationOrder) {
            // remember the position of the bus station row once it has been laid out
            ViewTreeObserver vto = pickupPointLayout.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        pickupPointLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        scrollTargetY = stationView.getTop();
                    }
                });
            }
        }

        // The panel is anchored only during the first build. Rebuilds from polling leave the
        // user's panel state alone.
        if (trackingState == 1) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);

        }
    }

    /**
     * Fetches the bus's current position once and, on success, calls loadStationList. That method
     * needs busPosition, lastBusPosition and busStationOrder, which are set here. Only the first
     * route entry is used.
     */
    private void loadBusLocation() {

        mapUtils.showTimedLoading(getActivity(), "Loading", "Loading Bus Location...", 4000);

        Call<BusRouteResponse> call = ApiServiceLocator.getInstance().getPaymentService().getBusLocation(busId);

        call.enqueue(new Callback<BusRouteResponse>() {
            @Override
            public void onResponse(Call<BusRouteResponse> call, Response<BusRouteResponse> response) {
                if (!isAdded()) return;

                if (response.isSuccessful()) {
                    BusRouteResponse routeResponse = response.body();

                    if (routeResponse.getStatus().equals("success")) {

                        busLatitude = routeResponse.getRoutes().get(0).getLat();
                        busLongitude = routeResponse.getRoutes().get(0).getLng();
                        busCode = routeResponse.getRoutes().get(0).getUserId();
                        busRemark = routeResponse.getRoutes().get(0).getLastUpdate();

                        busPosition = new LatLng(Double.parseDouble(busLatitude), Double.parseDouble(busLongitude));

                        String busStationOrderStr = routeResponse.getRoutes().get(0).getStation();
                        // The station field is parsed as an int, so a non-numeric value throws
                        // NumberFormatException inside the callback.
                        busStationOrder = Integer.parseInt(busStationOrderStr);

                        // Setting lastBusPosition equal to busPosition means the first bearing in
                        // loadStationList is computed from two equal points.
                        lastBusPosition = busPosition;

                        loadStationList();

                    } else {
                        // A non-success status shows an error dialog and stops here, so no
                        // stations or route are loaded.
                        mapUtils.showErrorDialog(getActivity(), "Error", "ไม่พบตำแหน่งรถที่ท่านต้องการ !");
                    }


                } else {
                    try {
                        mapUtils.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BusRouteResponse> call, Throwable t) {
                // A network failure shows the throwable's text, and no retry is made.
                mapUtils.showErrorMessage(t.toString());
            }
        });

    }


    /**
     * Runs first in onCreateView. It creates mapUtils, finds the views, reads the bus extras and
     * draws the first icon, all of which later steps use.
     */
    private void bindViews(View view) {

        mapUtils = new UiHelper();

        mapView = (MapView) view.findViewById(R.id.mapView);

        busNumberText = (TextView) view.findViewById(R.id.bus_number_text);
        busDetailText = (TextView) view.findViewById(R.id.bus_detail_text);

        slidingPanel = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);

        TextView pickupPointTopic = (TextView) view.findViewById(R.id.pickup_topic_tv);
        pickupPointLayout = (LinearLayout) view.findViewById(R.id.pickup_point_detail_layout);

        scrollView = (ScrollView) view.findViewById(R.id.sv);

        mainLayout = (ConstraintLayout) view.findViewById(R.id.MainSlideLayout);

        bookingButton = (OmegaCenterIconButton) view.findViewById(R.id.booking_btn);
        bookingButton.setOnClickListener(bookingClickListener);

        mapUtils.applyFont(busNumberText, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h1));
        mapUtils.applyFont(busDetailText, getResources().getString(R.string.font_main_light), getResources().getDimension(R.dimen.scb_size_h4));

        mapUtils.applyFont(pickupPointTopic, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h1));

        // The host activity's intent must carry extras. Each key falls back to an empty string,
        // except from_page, which falls back to "0".
        Bundle bundle = getActivity().getIntent().getExtras();
        busId = bundle.getString("bus_id", "");
        busName = bundle.getString("bus_name", "");
        busNo = bundle.getString("bus_no", "");
        stationId = bundle.getString("station_id", "");
        fromPage = bundle.getString("from_page", "0");
        String busDetail = bundle.getString("bus_detail", "");

        busNumberText.setText(busName);
        busDetailText.setText(busDetail);
        slidingPanel.setShadowHeight(0);
        slidingPanel.addPanelSlideListener(panelListener);

        // Draws the unrotated icon after busNo is read, so the bus marker has an icon when
        // loadStationList adds it.
        drawBusIcon(0);

        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        locationClient = LocationServices.getFusedLocationProviderClient(getContext());

        // Sets the anchor fraction that panelListener adds 0.2 to.
        slidingPanel.setAnchorPoint(anchorPoint);

    }

    /**
     * Fetches the bus detail and stores it in UserHolder, which lets polling begin. It then draws
     * the station markers, finds the stations nearest the bus and the user, requests the driving
     * route, adds the bus marker, fits the camera and builds the station rows. It depends on
     * busPosition from loadBusLocation and on googleMap.
     */
    private void loadStationList() {

        String deviceId = mapUtils.getDeviceId();
        // Only busId, deviceId and fromPage carry values; the three middle arguments are empty
        // strings.
        Call<BusInfoResponse> call = ApiServiceLocator.getInstance().getBookingService().getBusDetail(busId, "", "", "", deviceId, fromPage);

        call.enqueue(new Callback<BusInfoResponse>() {
            @Override
            public void onResponse(Call<BusInfoResponse> call, final Response<BusInfoResponse> response) {
                if (!isAdded()) return;

                // A non-2xx reply has no body and shows the same message as a refusal.
                BusInfoResponse busInfoResponse = response.body();
                // The response is stored before success is checked, so even a failed reply
                // replaces the held response. Polling checks that the stored response has a
                // non-null bus list.
                UserHolder.getInstance().setResponse(busInfoResponse);

                if (response.isSuccessful() && busInfoResponse.getStatus().equals("success")) {

                    List<StationArrival> checkIns = busInfoResponse.getBuses().get(0).getRouteDetail();

                    List<StationStop> routeMarkList = busInfoResponse.getBuses().get(0).getRouteMark();

                    // The searches restart from zero each time the detail loads.
                    nearestStationIndex = 0;
                    lastScrolledIndex = 0;
                    nearestBusDistance = 0;
                    userNearestIndex = 0;
                    userDistance = 0;

                    int totalCheckins = checkIns.size();

                    for (int s = 0; s < totalCheckins; s++) {

                        StationArrival station = checkIns.get(s);

                        LatLng stationLatLng = new LatLng(Double.parseDouble(station.getLat()), Double.parseDouble(station.getLng()));

                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(stationLatLng);
                        markerOptions.title(station.getStationName());
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.station_normal_icon));
                        Marker marker = googleMap.addMarker(markerOptions);
                        // The tag s is the 0-based station position. The info window adapter
                        // compares it with userNearestIndex.
                        marker.setTag(s);
                        markersByIndex.put(s, marker);

                        // nearest station to the bus
                        double checkinDistance = mapUtils.distanceBetween(busPosition, stationLatLng);
                        // s == 0 seeds the minimum. Distances of 900, 300 and 500 m give
                        // nearestStationIndex 1. lastScrolledIndex starts equal, so the first poll
                        // scrolls only if the bus has reached another station.
                        if (s == 0 || checkinDistance < nearestBusDistance) {
                            nearestBusDistance = checkinDistance;
                            nearestStationIndex = s;
                            lastScrolledIndex = nearestStationIndex;
                        }

                        // nearest station to the user
                        double userCheckinDistance = mapUtils.distanceBetween(userLocation, stationLatLng);
                        // The distance to the user uses whatever userLocation holds when this
                        // reply arrives.
                        if (s == 0 || userCheckinDistance < userDistance) {
                            userDistance = userCheckinDistance;
                            userNearestIndex = s;
                        }

                        // The last station's marker gets the goal icon in place of the normal one.
                        if (s == totalCheckins - 1) {
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.station_goal_icon));
                        }
                    }

                    int totalRoute = routeMarkList.size();

                    for (int r = 0; r < totalRoute; r++) {

                        StationStop routeMark = routeMarkList.get(r);

                        LatLng routeLatLng = new LatLng(Double.parseDouble(routeMark.getLat()), Double.parseDouble(routeMark.getLng()));

                        // Mark 0 is the origin and the last mark is the destination. Marks 1 to
                        // n-2 become waypoints. With 6 marks: origin 0, waypoints 1, 2, 3 and 4,
                        // destination 5. With one mark, only the origin is set, because r == 0 is
                        // tested first.
                        if (r > 0 && r < totalRoute - 1) {
                            waypoints.add(routeLatLng);
                        } else if (r == 0) {
                            firstRouteLatLng = routeLatLng;
                        } else if (r == totalRoute - 1) {
                            lastRouteLatLng = routeLatLng;
                        }
                    }

                    // Requests driving directions from the first route mark, through the
                    // waypoints, to the last mark, with Thai text, metric units and indoor routes
                    // avoided.
                    DirectionDestinationRequest request = GoogleDirection.withServerKey(getResources().getString(R.string.google_direction_api_key))
                            .from(firstRouteLatLng);
                    request.and(waypoints);
                    DirectionRequest direction = request.to(lastRouteLatLng);
                    direction.transportMode("driving");
                    direction.language("th");
                    direction.unit("metric"); // metric = km,  imperial = mile
                    direction.avoid("indoor");
                    direction.execute(new DirectionCallback() {
                                @Override
                                public void onDirectionFailure(Throwable t) {
                                    // Direction errors show their dialogs on appContext, which
                                    // must be a FragmentActivity for this cast.
                                    mapUtils.showErrorDialog((FragmentActivity) appContext, "Error!", "กรุณาตรวจสอบ internet ของท่าน");
                                    return;
                                }

                                @Override
                                public void onDirectionSuccess(Direction direction) {
                                    String status = direction.getStatus();
                                    // Only status "OK" draws the route, turning each leg's steps
                                    // into polylines 10 px wide in the route colour. The other
                                    // listed statuses show a dialog, and any unlisted status does
                                    // nothing.
                                    if (status.equals("OK")) {
                                        Route route = direction.getRouteList().get(0);

                                        for (int i = 0; i < route.getLegList().size(); i++) {
                                            List<Step> steps = route.getLegList().get(i).getStepList();
                                            List<PolylineOptions> polyList = DirectionConverter.createTransitPolyline(appContext, steps, 10, getResources().getColor(R.color.colorRouteLine), 10, getResources().getColor(R.color.colorRouteLine));
                                            for (PolylineOptions polylineOptions : polyList) {
                                                googleMap.addPolyline(polylineOptions);
                                            }
                                        }
                                    } else if (status.equals("NOT_FOUND")) {
                                        mapUtils.showErrorDialog((FragmentActivity) appContext, "Error!", "ตำแหน่งพิกัดที่ระบุไม่ถูกต้อง");
                                    } else if (status.equals("ZERO_RESULTS")) {
                                        mapUtils.showErrorDialog((FragmentActivity) appContext, "Error!", "ไม่มีเส้นทางที่ต้องการค้นหา");
                                    } else if (status.equals("OVER_QUERY_LIMIT")) {
                                        mapUtils.showErrorDialog((FragmentActivity) appContext, "Error!", "Direction API เกินจำนวนที่กำหนด");
                                    } else if (status.equals("REQUEST_DENIED")) {
                                        mapUtils.showErrorDialog((FragmentActivity) appContext, "Error!", "API Key ไม่ถูกต้อง");
                                    }
                                }
                            });

                    double bearing = mapUtils.bearingBetween(lastBusPosition, busPosition);
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(busPosition);
                    markerOptions.title(busName);
                    // The bus marker lies flat, is centred on its position and has zIndex 1, so it
                    // draws above the station markers, which keep the default 0.
                    markerOptions.flat(true);
                    markerOptions.zIndex(1);
                    markerOptions.anchor(0.5f, 0.5f);
                    markerOptions.rotation((float) bearing);

                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(busIconBitmap));

                    busMarker = googleMap.addMarker(markerOptions);
                    // Tag 1 is read back as an int by the info window adapter, the same way as the
                    // station tags.
                    busMarker.setTag(1);

                    // The camera bounds use only the first and last stations, and get(0) needs at
                    // least one station in the list.
                    LatLng zoomStart = new LatLng(Double.parseDouble(checkIns.get(0).getLat()), Double.parseDouble(checkIns.get(0).getLng()));
                    LatLng zoomEnd = new LatLng(Double.parseDouble(checkIns.get(totalCheckins - 1).getLat()), Double.parseDouble(checkIns.get(totalCheckins - 1).getLng()));

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(zoomStart);
                    builder.include(zoomEnd);
                    LatLngBounds bounds = builder.build();

                    Point size = new Point();
                    getActivity().getWindowManager().getDefaultDisplay().getSize(size);

                    // The bounds are fitted into the screen size minus 500 px in each direction. A
                    // 1080 x 1920 screen gives a 580 x 1420 area.
                    int width = size.x - 500;
                    int height = size.y - 500;
                    int padding = 5; // offset from edges of the map in pixels

                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding));

                    // The rows are built last, once the markers exist, because addStationView
                    // updates markers by index.
                    showStations(checkIns);
                } else {
                    mapUtils.showErrorDialog(getActivity(), "Error", "ไม่พบข้อมูลรถที่ท่านต้องการ !");
                }

            }

            @Override
            public void onFailure(Call<BusInfoResponse> call, Throwable t) {
                mapUtils.showErrorMessage(t.toString());
            }
        });
    }


    /**
     * Acts only when the station name holds no text selection, that is, when both bounds are -1.
     * It opens the station's info window, centres the map on it at zoom 14, and shows the booking
     * button only for the user's nearest row.
     */
    private void onStationClick(final TextView stationDetailTextView, final int stationIndex, final StationArrival checkin, final View stationView) {

        if (stationDetailTextView.getSelectionStart() == -1 && stationDetailTextView.getSelectionEnd() == -1) {

            // Row indexes are 1-based and marker keys are 0-based, so row 1 opens marker 0.
            markersByIndex.get(stationIndex - 1).showInfoWindow();

            LatLng stationLatLng = new LatLng(Double.parseDouble(checkin.getLat()), Double.parseDouble(checkin.getLng()));

            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(stationLatLng, 14));

            if (stationIndex == userNearestIndex + 1) {
                bookingButton.setVisibility(bookingVisibility);
            } else {
                bookingButton.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Rebuilds rows 1 to n from scratch, scrolls to the bus station after one second, then starts
     * polling. It runs once per bus detail load.
     */
    private void showStations(List<StationArrival> checkIns) {

        pickupPointLayout.removeAllViews();

        int totalCheckins = checkIns.size();

        for (int i = 1; i <= totalCheckins; i++) {

            addStationView(i, totalCheckins, checkIns.get(i - 1));

        }

        final Handler handler = new Handler();

        // wait for the station rows to be laid out before scrolling to the bus station
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The one-second wait gives the layout listener time to record scrollTargetY.
                    // The sleep runs on a separate thread, and the scroll is posted back through a
                    // Handler made on the calling thread, so the view is touched there.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, scrollTargetY);
                    }
                });
            }
        });
        thread.start();

        // Each call adds another polling chain on refreshHandler.
        startPolling();

    }

    /**
     * Runs on each poll. It fetches the bus position again, moves the marker when the position has
     * changed, and rebuilds the station rows from the route detail in this reply, not from the
     * stored bus detail.
     */
    private void refreshBusPosition() {

        Call<BusRouteResponse> call = ApiServiceLocator.getInstance().getPaymentService().getBusLocation(busId);
        call.enqueue(new Callback<BusRouteResponse>() {
            @Override
            public void onResponse(Call<BusRouteResponse> call, Response<BusRouteResponse> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    BusRouteResponse routeResponse = response.body();

                    if (routeResponse.getStatus().equals("success")) {

                        busLatitude = routeResponse.getRoutes().get(0).getLat();
                        busLongitude = routeResponse.getRoutes().get(0).getLng();
                        busCode = routeResponse.getRoutes().get(0).getUserId();
                        busRemark = routeResponse.getRoutes().get(0).getLastUpdate();

                        busPosition = new LatLng(Double.parseDouble(busLatitude), Double.parseDouble(busLongitude));

                        String busStationOrderStr = routeResponse.getRoutes().get(0).getStation();

                        busStationOrder = Integer.parseInt(busStationOrderStr);

                        List<StationArrival> checkIns = routeResponse.getRoutes().get(0).getRouteDetail();

                        // The coordinates are compared exactly. Any change turns the icon to the
                        // new bearing and animates the marker; an unchanged position leaves both
                        // alone.
                        if (lastBusPosition.latitude != busPosition.latitude || lastBusPosition.longitude != busPosition.longitude) {
                            double bearing = mapUtils.bearingBetween(lastBusPosition, busPosition);
                            lastBusPosition = busPosition;
                            drawBusIcon((float) bearing);
                            busMarker.setIcon(BitmapDescriptorFactory.fromBitmap(busIconBitmap));
                            MarkerAnimation.animateMarkerTo(busMarker, busPosition, Boolean.FALSE);
                        }


                        // The rows are rebuilt on every successful reply, even when the bus did
                        // not move.
                        updateStations(checkIns);
                    }


                } else {
                    try {
                        mapUtils.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BusRouteResponse> call, Throwable t) {
                mapUtils.showErrorMessage(t.toString());
            }
        });

    }

    /**
     * Recomputes only the station nearest the bus; userNearestIndex keeps its value from
     * loadStationList. The rows are rebuilt with trackingState 2, so the booking setup and panel
     * anchoring are skipped.
     */
    private void updateStations(List<StationArrival> checkIns) {
        pickupPointLayout.removeAllViews();

        int totalCheckins = checkIns.size();

        for (int s = 0; s < totalCheckins; s++) {

            StationArrival station = checkIns.get(s);

            LatLng stationLatLng = new LatLng(Double.parseDouble(station.getLat()), Double.parseDouble(station.getLng()));

            double checkinDistance = mapUtils.distanceBetween(busPosition, stationLatLng);
            if (s == 0 || checkinDistance < nearestBusDistance) {
                nearestBusDistance = checkinDistance;
                nearestStationIndex = s;
            }
        }


        for (int i = 1; i <= totalCheckins; i++) {
            addStationView(i, totalCheckins, checkIns.get(i - 1));

        }

        // scroll only when the bus has reached another station
        if (lastScrolledIndex != nearestStationIndex) {
            final Handler handler = new Handler();
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, scrollTargetY);
                        }
                    });
                }
            });
            thread.start();
            // If lastScrolledIndex is 2 and the nearest station is now 3, the list scrolls once
            // and records 3. The next poll with 3 again does not scroll.
            lastScrolledIndex = nearestStationIndex;
        }
    }

    /**
     * The resource defaults are used at once. When location is enabled, the fix arrives
     * asynchronously, may come after loadBusLocation has already started, and replaces them.
     */
    @SuppressLint("MissingPermission")
    private void requestUserLocation() {

        // The defaults come from string resources, so userLocation is set before loadBusLocation
        // runs right after this method.
        userLatitude = Double.parseDouble(getResources().getString(R.string.default_latitude));
        userLongitude = Double.parseDouble(getResources().getString(R.string.default_longtitude));
        userLocation = new LatLng(userLatitude, userLongitude);

        if (mapUtils.isLocationEnabled(appContext)) {

            // The listener is bound to the activity, so it is removed when that activity stops.
            locationClient.getLastLocation().addOnSuccessListener(getActivity(), location -> updateUserLocation(location));

        }

    }

    private void updateUserLocation(Location location) {
        // getLastLocation can deliver null when no fix is cached, in which case the defaults are
        // kept.
        if (location != null) {
            userLatitude = location.getLatitude();
            userLongitude = location.getLongitude();
            userLocation = new LatLng(userLatitude, userLongitude);
        }
    }

    /**
     * Returns true only when both location permissions are granted. Otherwise it asks for the
     * missing ones under request code 1 and returns false, and onCreateView then skips map setup,
     * which onRequestPermissionsResult does once both are granted.
     */
    private boolean checkLocationPermission() {
        List<String> permissionsNeeded = new ArrayList<String>();
        for (String permission : locationPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission);
            }
        }

        if (!permissionsNeeded.isEmpty()) {
            // Asked by the fragment, so the answer comes to onRequestPermissionsResult here.
            requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 1);
            return false;
        }
        return true;

    }

    /**
     * Request code 1 comes from checkLocationPermission. Any denied permission leaves the map
     * uninitialised, and an empty result from an interrupted request also does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    String reject = "";
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            // Collects the names of denied permissions, but only whether the list
                            // is empty is checked.
                            reject = reject + "\n" + permissions[i];
                        }
                    }
                    // Both granted: the map that onCreateView skipped is set up now.
                    if (reject.isEmpty()) {
                        initMap(null);
                    }
                }
                break;
        }

    }

    /**
     * Restores the MapView from the nested bundle that onSaveInstanceState writes. getMapAsync
     * later calls onMapReady on this fragment.
     */
    private void initMap(Bundle savedInstanceState) {
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle("MapViewBundleKey");
        }

        mapView.onCreate(mapViewBundle);
        mapView.getMapAsync(this);
    }


    /**
     * Returns early, before googleMap is set and any data is loaded, when neither location
     * permission is granted. Otherwise it sets up the listeners, assigns googleMap and only then
     * starts the location and bus requests, whose callbacks draw on the map.
     */
    @Override
    public void onMapReady(GoogleMap gMap) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(0, 0));
        markerOptions.title("Marker");

        gMap.addMarker(markerOptions);

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        gMap.setMyLocationEnabled(true);

        gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }
        });

        gMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker argMarker) {
                return null;
            }

            @Override
            public View getInfoWindow(Marker argMarker) {
                // Builds a custom info window showing the marker's title. Showing it also sets the
                // booking button's visibility, because a station tag equal to userNearestIndex
                // marks the user's nearest station.
                View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_mapview_info_window, null);

                TextView tv = (TextView) v.findViewById(R.id.tv_title);
                mapUtils.applyFont(tv, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h2));
                tv.setText(argMarker.getTitle());

                // The tags are Integers set in loadStationList, and toString followed by parseInt
                // turns them back into ints.
                int position = Integer.parseInt(argMarker.getTag().toString());

                if (position == userNearestIndex) {
                    bookingButton.setVisibility(bookingVisibility);
                } else {
                    bookingButton.setVisibility(View.GONE);
                }

                return v;
            }

        });

        googleMap = gMap;

        requestUserLocation();
        loadBusLocation();

        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);

        // The initial bottom padding of a third of the screen height matches the anchored panel
        // that the first row build sets.
        googleMap.setPadding(0, 0, 0, size.y / 3);
    }

    /**
     * Height = (view height - panel height) x (1 - panelDown). For a 1600 px view, a 200 px panel
     * and panelDown 0.6, that is 1400 x 0.4 = 560 px. It is applied through a ConstraintSet cloned
     * from mainLayout.
     */
    private void adjustPanelHeight(View v, float panelDown) {
        // Limit the station list height to the part of the panel that is shown.
        int offsetViewHeight = (int) ((v.getHeight() - slidingPanel.getPanelHeight()) * (1 - panelDown));
        ConstraintSet set = new ConstraintSet();
        set.clone(mainLayout);
        set.constrainHeight(scrollView.getId(), offsetViewHeight);
        set.applyTo(mainLayout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity. appContext and activity are the same object, kept under
        // two types.
        appContext = context;
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bus_way_detail, container, false);

        // bindViews runs before the permission check, because the check and the later steps use
        // the views and mapUtils that it sets.
        bindViews(view);


        // With permission, Places is initialised and the map is started. Otherwise a dialog shows
        // while the permission request is pending, and onRequestPermissionsResult starts the map
        // later.
        if (checkLocationPermission()) {

            // Initialize Places.
            Places.initialize(getActivity(), getResources().getString(R.string.google_place_api_key));
            // Create a new Places client instance.
            placesClient = Places.createClient(getContext());

            // Use fields to define the data types to return.
            List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

            // Use the builder to create a FindCurrentPlaceRequest.
            FindCurrentPlaceRequest request =
                    FindCurrentPlaceRequest.builder(placeFields).build();

            initMap(savedInstanceState);

            // Now get my location button
            View myLocationButton = ((View) view.findViewById(Integer.parseInt("1")).getParent()).
                    findViewById(Integer.parseInt("2"));
            // and its LayoutParams
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) myLocationButton.getLayoutParams();
            // Align it to - parents bottom|right
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            // addRule with 0 removes a rule, so top and left alignment are cleared and
            // bottom-right alignment is set.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_END, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            layoutParams.setMargins(0, 0, 0, 0);

        } else {
            mapUtils.showErrorDialog(getActivity(), "GPS Warning!", "Enable GPS On This Device.");
        }

        return view;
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
        // Clearing refreshHandler ends every polling chain. The one-second scroll posts use their
        // own handlers and are not affected.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

        // Polling restarts here only once trackingState has reached 2. Before that, showStations
        // starts it.
        if (trackingState > 1) {
            startPolling();
        }

    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
        // Polling is cleared here too, so it stops while the fragment is paused.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


        // Reuses the nested bundle under the key that initMap reads, or creates it if absent, then
        // lets the MapView write its state into it.
        Bundle mapViewBundle = outState.getBundle("MapViewBundleKey");
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle("MapViewBundleKey", mapViewBundle);
        }

        mapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwards the low-memory signal to the MapView.
        mapView.onLowMemory();

    }

}
