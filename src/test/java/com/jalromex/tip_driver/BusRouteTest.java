package com.jalromex.tip_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jalromex.tip_driver.activity.BusWayDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class BusRouteTest extends ServerTest {
    private static final String[] ROUTE = {"สนามหลวง (Sanam Luang)", "อนุสาวรีย์ประชาธิปไตย (Democracy Monument)",
            "ภูเขาทอง (Golden Mount)", "ยศเส (Yot Se)", "หัวลำโพง (Hua Lamphong)", "สามย่าน (Sam Yan)"};

    private ActivityController<BusWayDetailActivity> controller;
    private BusWayDetailActivity screen;
    private GoogleMap map;
    private LinearLayout rows;

    /** Opens the bus 101 from a search that started at Golden Mount, with the device next to it. */
    @Before
    public void openRoute() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.7541);
        here.setLongitude(100.5062);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");

        Intent intent = new Intent(app, BusWayDetailActivity.class).putExtra("bus_id", "101").putExtra("bus_no", "1-01")
                .putExtra("bus_name", "รถสาย 1 คันที่ 1").putExtra("station_id", "S03")
                .putExtra("bus_detail", ROUTE[0] + " -> " + ROUTE[5]).putExtra("from_page", "1");
        controller = Robolectric.buildActivity(BusWayDetailActivity.class, intent).setup();
        screen = controller.get();
        ((MapView) screen.findViewById(R.id.mapView)).getMapAsync(m -> map = m);
        rows = screen.findViewById(R.id.pickup_point_detail_layout);
        waitUntil(() -> rows.getChildCount() == ROUTE.length);
    }

    @After
    public void closeRoute() {
        controller.pause().stop().destroy();
    }

    private Marker busMarker() {
        for (Marker marker : map.getMarkers()) {
            if ("รถสาย 1 คันที่ 1".equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no bus marker");
    }

    private static SweetAlertDialog shownDialog() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void routeIsDrawnAndTheBusMovesAlongIt() {
        for (int i = 0; i < ROUTE.length; i++) {
            assertEquals(ROUTE[i], ((TextView) rows.getChildAt(i).findViewById(R.id.pickup_station_detail_tv)).getText().toString());
            assertEquals(ROUTE[i], map.getMarkers().get(i + 1).getTitle());
            // Golden Mount is the station nearest the device
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, rows.getChildAt(i).findViewById(R.id.your_here_tv).getVisibility());
        }
        assertTrue(map.getPolylines().size() > 0);

        LatLng first = busMarker().getPosition();
        View firstRow = rows.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> rows.getChildAt(0) != firstRow);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(first, busMarker().getPosition());

        rows.getChildAt(4).findViewById(R.id.pickup_station_detail_tv).performClick();
        assertEquals(new LatLng(13.7377, 100.5170), map.getCameraPosition().target);
    }

    @Test
    public void seatIsBookedAndCancelledAtTheNearestStation() {
        Button booking = screen.findViewById(R.id.booking_btn);
        assertEquals(View.VISIBLE, booking.getVisibility());
        booking.performClick();
        waitUntil(() -> shownDialog() != null && shownDialog().isShowing());
        shownDialog().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        waitUntil(() -> booking.getText().toString().equals(screen.getString(R.string.cancle_booking_btn_text)));
        assertEquals("จองรถ รถสาย 1 คันที่ 1 ที่ ภูเขาทอง (Golden Mount) เรียบร้อยแล้ว", shownDialog().getContentText());
    }
}
