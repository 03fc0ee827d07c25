/*
 * Runs BusWayDetailActivity against the stub server. @Before places the device, sets ANDROID_ID
 * and opens the screen through open(). open() waits until one row per station is shown, and it
 * captures the GoogleMap through getMapAsync so that tests can read markers, polylines and the
 * camera. Tests that need another starting state destroy that screen and build a new controller,
 * and @After destroys whichever controller is left if it is still alive. The booking test reads
 * the server's booking flag through ApiServiceLocator and restarts StubServer on the same port.
 */
package com.jalromex.tip_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.google.android.gms.maps.model.Polyline;
import com.jalromex.tip_driver.activity.BusWayDetailActivity;
import com.jalromex.tip_driver.context.ApiServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import server.StubServer;

/** A bus's live route (stations, line, moving bus, row taps) and booking a seat on it. */
public class BusRouteTest extends ServerTest {
    /**
     * The order matters: index i is both the i-th row and the station marker at index i + 1, and
     * index 2 (Golden Mount) is the station the booking is made at.
     */
    private static final String[] ROUTE = {"สนามหลวง (Sanam Luang)", "อนุสาวรีย์ประชาธิปไตย (Democracy Monument)",
            "ภูเขาทอง (Golden Mount)", "ยศเส (Yot Se)", "หัวลำโพง (Hua Lamphong)", "สามย่าน (Sam Yan)"};

    private ActivityController<BusWayDetailActivity> controller;
    private BusWayDetailActivity screen;
    /**
     * Set in the getMapAsync callback rather than read directly from the view.
     */
    private GoogleMap map;
    private LinearLayout rows;

    /** Opens the bus 101 from a search that started at Golden Mount, with the device next to it. */
    @Before
    public void openRoute() {
        Context app = RuntimeEnvironment.getApplication();
        PassengerTest.placeDevice(13.7541, 100.5062);
        // The same id is sent to getBusDetail in bookedAtGoldenMount, so both sides read this
        // device's booking.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        open();
    }

    private static Intent route() {
        return new Intent(RuntimeEnvironment.getApplication(), BusWayDetailActivity.class).putExtra("bus_id", "101")
                .putExtra("bus_no", "1-01").putExtra("bus_name", "รถสาย 1 คันที่ 1").putExtra("station_id", "S03")
                .putExtra("bus_detail", ROUTE[0] + " -> " + ROUTE[5]).putExtra("from_page", "1");
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so its loading and polling
        // begin here.
        controller = Robolectric.buildActivity(BusWayDetailActivity.class, route()).setup();
        screen = controller.get();
        ((MapView) screen.findViewById(R.id.mapView)).getMapAsync(m -> map = m);
        rows = screen.findViewById(R.id.pickup_point_detail_layout);
        // Six rows means the route has arrived from the server and been drawn.
        waitUntil(() -> rows.getChildCount() == ROUTE.length);
    }

    @After
    public void closeRoute() {
        // Several tests destroy the screen themselves, so it is destroyed here only if it is still
        // alive.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private Marker busMarker() {
        // Stops at the first marker titled with the bus_name extra sent in route().
        for (Marker marker : map.getMarkers()) {
            if ("รถสาย 1 คันที่ 1".equals(marker.getTitle())) {
                return marker;
            }
        }
        // Throws an AssertionError so that a missing bus fails the test instead of returning null.
        throw new AssertionError("no bus marker");
    }

    private static SweetAlertDialog shownDialog() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void routeIsDrawnAndTheBusMovesAlongIt() {
        for (int i = 0; i < ROUTE.length; i++) {
            assertEquals(ROUTE[i], ((TextView) rows.getChildAt(i).findViewById(R.id.pickup_station_detail_tv)).getText().toString());
            // Station markers start at index 1, so marker i + 1 must carry row i's station name.
            assertEquals(ROUTE[i], map.getMarkers().get(i + 1).getTitle());
            // Golden Mount is the station nearest the device
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, rows.getChildAt(i).findViewById(R.id.your_here_tv).getVisibility());
        }
        // the route line runs from the first station to the last
        List<Polyline> line = map.getPolylines();
        assertEquals(new LatLng(13.7550, 100.4930), line.get(0).getPoints().get(0));
        List<LatLng> end = line.get(line.size() - 1).getPoints();
        assertEquals(new LatLng(13.7325, 100.5290), end.get(end.size() - 1));
        // through every station of the route, the second one included
        List<LatLng> points = new ArrayList<>();
        // The line may be drawn in several parts, so the points of every part are joined before
        // the stations are looked up.
        for (Polyline part : line) {
            points.addAll(part.getPoints());
        }
        for (int i = 0; i < ROUTE.length; i++) {
            // The station name is the failure message, so a miss names the station.
            assertTrue(ROUTE[i], points.contains(map.getMarkers().get(i + 1).getPosition()));
        }

        // every 3 s the screen asks where the bus is; bus 101 runs its first leg, east from Sanam Luang
        LatLng first = busMarker().getPosition();
        waitUntil(() -> {
            // Each round moves the main looper on 3 s so that one poll runs, and the loop
            // continues until the bus marker has moved east of where it started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return busMarker().getPosition().longitude > first.longitude;
        });

        // Taps the station text of ROUTE[4], Hua Lamphong.
        rows.getChildAt(4).findViewById(R.id.pickup_station_detail_tv).performClick();
        assertEquals(new LatLng(13.7377, 100.5170), map.getCameraPosition().target);
    }

    @Test
    public void withoutAFixTheNearestStationIsTheDefaultPlaces() {
        // Closes the screen from @Before so only the reopened one runs.
        controller.pause().stop().destroy();
        // location on, but no position known yet
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // A null last known location leaves the screen with no device position.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        open();
        // Democracy Monument is the station nearest the default place
        for (int i = 0; i < ROUTE.length; i++) {
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, rows.getChildAt(i).findViewById(R.id.your_here_tv).getVisibility());
        }
    }

    @Test
    public void rightGrantedOnTheScreenSetsUpTheMap() {
        controller.pause().stop().destroy();
        Application app = RuntimeEnvironment.getApplication();
        String[] rights = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // With both rights denied, setup() makes the screen request them.
        shadowOf(app).denyPermissions(rights);
        controller = Robolectric.buildActivity(BusWayDetailActivity.class, route()).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        // The rights are granted before the result is delivered, so a permission check inside the
        // callback passes.
        shadowOf(app).grantPermissions(rights);
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        LinearLayout shown = controller.get().findViewById(R.id.pickup_point_detail_layout);
        // The rows only fill if the grant callback went on to load the route.
        waitUntil(() -> shown.getChildCount() == ROUTE.length);
    }

    @Test
    public void serverErrorOnTheBusShowsTheNotFoundMessage() throws IOException {
        controller.pause().stop().destroy();
        // Set before the screen is built, so its first bus_detail request is the one affected.
        interceptReplies(500, "bus_detail");
        controller = Robolectric.buildActivity(BusWayDetailActivity.class, route()).setup();
        // Both checks are needed because the latest dialog may still be an earlier one of another
        // type.
        waitUntil(() -> shownDialog().isShowing() && shownDialog().getAlertType() == SweetAlertDialog.ERROR_TYPE);
        assertEquals("ไม่พบข้อมูลรถที่ท่านต้องการ !", shownDialog().getContentText());
    }

    @Test
    public void pollComingBackAfterTheScreenClosedIsIgnored() throws IOException {
        interceptReplies(200, "bus_location");
        // Lets one 3 s poll go out while its reply is held back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.pause().stop().destroy();
        // The reply reaches a destroyed screen, and the test passes if nothing throws.
        releaseReply();
    }

    /** What the server holds for this device at Golden Mount: "1" booked, "0" not. */
    private static String bookedAtGoldenMount() throws IOException {
        // A synchronous call: bus 0, route entry 2, which is Golden Mount as in ROUTE[2].
        return ApiServiceLocator.getInstance().getBookingService().getBusDetail("101", "", "", "", "device-7", "1")
                .execute().body().getBuses().get(0).getRouteDetail().get(2).getBookingBusStatus();
    }

    private static void pressAndConfirm(Button button) {
        button.performClick();
        // Waits for the NORMAL_TYPE confirmation before pressing its confirm button.
        waitUntil(() -> shownDialog().isShowing() && shownDialog().getAlertType() == SweetAlertDialog.NORMAL_TYPE);
        shownDialog().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
    }

    @Test
    public void seatIsBookedAndCancelledAtTheNearestStation() throws IOException {
        Button booking = screen.findViewById(R.id.booking_btn);
        String book = screen.getString(R.string.booking_btn_text);
        String cancel = screen.getString(R.string.cancle_booking_btn_text);
        assertEquals(View.VISIBLE, booking.getVisibility());
        assertEquals(book, booking.getText().toString());

        pressAndConfirm(booking);
        waitUntil(() -> booking.getText().toString().equals(cancel));
        // The message names the bus_name extra and the station nearest the device.
        assertEquals("จองรถ รถสาย 1 คันที่ 1 ที่ ภูเขาทอง (Golden Mount) เรียบร้อยแล้ว", shownDialog().getContentText());
        assertEquals("1", bookedAtGoldenMount());

        pressAndConfirm(booking);
        waitUntil(() -> booking.getText().toString().equals(book));
        assertEquals("0", bookedAtGoldenMount());

        // the server has lost the booking (restarted): cancelling it is refused
        pressAndConfirm(booking);
        waitUntil(() -> booking.getText().toString().equals(cancel));
        // The new server must listen on the old port, because the app's client still points there.
        int port = server.getPort();
        server.stop();
        server = StubServer.start(port);
        pressAndConfirm(booking);
        waitUntil(() -> shownDialog().getAlertType() == SweetAlertDialog.ERROR_TYPE);
        assertEquals("ไม่สามารถยกเลิกการจองรถได้ !", shownDialog().getContentText());
        // After the refusal the button still offers to cancel.
        assertEquals(cancel, booking.getText().toString());
    }
}
