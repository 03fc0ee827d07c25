/*
 * Drives the trip screens end to end against the server that ServerTest provides: creating a trip,
 * picking places on the map, stepping a trip through its processes, the passenger list, emergency
 * reports and the signature pad. Each test starts the real activities and reads the server's state
 * back through the app's own API, through jobs() and job(). The @Before method logs driver 1 in
 * and sets a granted, enabled GPS fix at 13.7563,100.5018, which several map assertions expect.
 * FilledGeocoder, when a test enables it with @Config, answers every geocoding request from one
 * shared static list.
 */
package com.jalromex.tip_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.jalromex.tip_driver.activity.CalendarActivity;
import com.jalromex.tip_driver.activity.ChatBoxActivity;
import com.jalromex.tip_driver.activity.CreateTripActivity;
import com.jalromex.tip_driver.activity.DriverMapRouteActivity;
import com.jalromex.tip_driver.activity.EmergencyActivity;
import com.jalromex.tip_driver.activity.MapPickerActivity;
import com.jalromex.tip_driver.activity.SignaturePadActivity;
import com.jalromex.tip_driver.activity.StartTripActivity;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.model.JobInfo;
import com.jalromex.tip_driver.model.JobListResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.pedant.SweetAlert.SweetAlertDialog;
import server.StubServer;

/** Create a trip, pick a place, the trip's steps and map, emergency and signature, each from its screen. */
public class TripTest extends ServerTest {

    /** Geocoder answers for every Geocoder the app makes (Robolectric's own keeps them per instance). */
    @Implements(Geocoder.class)
    public static class FilledGeocoder {
        /**
         * Static, so every Geocoder instance sees it; tests assign it before the app geocodes, and
         * driverAtSanamLuang resets it to an empty list before each test so one test's answer does
         * not carry into the next.
         */
        static List<Address> answer = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * The same list comes back whatever the coordinates or maxResults, so a tap anywhere on
         * the map yields the address the test set.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return answer;
        }

        /**
         * The listener is called synchronously on the calling thread, so the results are in place
         * when the call returns.
         */
        @Implementation
        protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
            listener.onGeocode(answer);
        }
    }

    @Before
    public void driverAtSanamLuang() {
        // User id 1 is the driver whose jobs jobs() fetches; commit writes synchronously, so the
        // value is stored before any screen starts.
        loginPrefs().edit().putString("user_id", "1").commit();
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted by default; the late-permission test denies them
        // again itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(13.7563);
        location.setLongitude(100.5018);
        location.setTime(System.currentTimeMillis());
        // 13.7563,100.5018 is the place later assertions expect for the picker's first marker, the
        // map's third marker and the own-route destination.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        FilledGeocoder.answer = new ArrayList<>();
    }

    /**
     * Returns the latest dialog only when it is a SweetAlertDialog that is still showing,
     * otherwise null; a dismissed alert or a plain AlertDialog does not count.
     */
    private static SweetAlertDialog shown() {
        return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (SweetAlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    /**
     * Returns the content text only when the showing alert has the requested type, so a warning
     * cannot satisfy an assertion that expects a success alert.
     */
    private static String shownText(int type) {
        SweetAlertDialog dialog = shown();
        return dialog != null && dialog.getAlertType() == type ? dialog.getContentText() : null;
    }

    /**
     * Clicks a button that asks for confirmation, then presses the alert's positive button; if the
     * click left no SweetAlertDialog showing, shown() is null and the call throws.
     */
    private static void tapAndConfirm(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The one-element array lets the lambda keep the intent it found, so waitUntil's condition
     * also records its result.
     */
    private static Intent awaitNext(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted(activity)) != null);
        return next[0];
    }

    /**
     * Tells the start button's state by the drawable resource its image was created from; the step
     * tests use this to see which step the screen is at.
     */
    private static int icon(Activity activity) {
        return shadowOf(((ImageButton) activity.findViewById(R.id.start_btn)).getDrawable()).getCreatedFromResId();
    }

    /**
     * getMapAsync delivers through the main looper, so the looper must be idled before the
     * callback has stored the map; without it this returns null.
     */
    private static GoogleMap mapOf(Activity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The extras a calendar tab sends with trip 1002 (own route, Sanam Luang to the airport). */
    private static Intent tripFromTab(String process) {
        // trip_date is empty and the process extra picks the step the screen opens at; company_id
        // and admin_name are what the chat button hands on.
        return new Intent().putExtra("user_id", "1").putExtra("trip_id", "1002")
                .putExtra("start_address", "สนามหลวง (Sanam Luang)").putExtra("origin", "13.7550,100.4930")
                .putExtra("end_address", "ท่าอากาศยานสุวรรณภูมิ (Suvarnabhumi Airport)").putExtra("destination", "13.6900,100.7501")
                .putExtra("trip_date", "").putExtra("trip_time", "13:30").putExtra("seats", "40")
                .putExtra("process", process).putExtra("company_id", "C001").putExtra("admin_name", "แอดมิน ทิป ทรานสปอร์ต");
    }

    /** The driver's jobs as job_list gives them, open and finished. */
    private static List<JobInfo> jobs() throws IOException {
        // Both timespans, "0" and "1", are fetched and joined; a null job list counts as no jobs
        // instead of failing.
        List<JobInfo> all = new ArrayList<>();
        for (String timespan : new String[]{"0", "1"}) {
            List<JobInfo> some = ApiServiceLocator.getInstance().getApi().getJobList("1", timespan, "").execute().body().getJobs();
            all.addAll(some == null ? new ArrayList<>() : some);
        }
        return all;
    }

    /** The job of that trip id, or else the one at that time. */
    private static JobInfo job(String idOrTime) throws IOException {
        // The first job whose id or go time equals the argument is returned, so a time such as
        // 10:45 must be unique among the driver's jobs for the created trip to be found; null when
        // nothing matches.
        for (JobInfo job : jobs()) {
            if (job.getJobId().equals(idOrTime) || job.getGoTime().equals(idOrTime)) {
                return job;
            }
        }
        return null;
    }

    private static CreateTripActivity openCreateForm() {
        // The route spinner is filled from the server asynchronously; more than one item means the
        // server's routes have arrived.
        CreateTripActivity form = start(CreateTripActivity.class, new Intent());
        waitUntil(() -> ((Spinner) form.findViewById(R.id.form_detail_5_data)).getCount() > 1);
        return form;
    }

    private static void chooseRoute(Activity form, String label) {
        Spinner spinner = form.findViewById(R.id.form_detail_5_data);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Every matching position is selected, so with duplicate labels the last one wins, and
            // a missing label leaves the selection unchanged.
            if (spinner.getItemAtPosition(i).equals(label)) {
                spinner.setSelection(i);
            }
        }
        // Idling runs the posted selection callback, so the form reflects the chosen route before
        // the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createdTripIsListedForTheDriverAndCalendarOpens() throws IOException {
        CreateTripActivity form = openCreateForm();
        chooseRoute(form, "สาย 1 สนามหลวง - สามย่าน");
        ((EditText) form.findViewById(R.id.form_detail_4_data)).setText("10:45");
        // Submitting asks for confirmation first; once the server accepts, the form moves on to
        // the calendar.
        tapAndConfirm(form, R.id.submit_btn);

        assertEquals(CalendarActivity.class.getName(), awaitNext(form).getComponent().getClassName());
        // The trip is looked up by its time because the test cannot know the id the server
        // assigns.
        JobInfo job = job("10:45");
        assertEquals("สาย 1 สนามหลวง - สามย่าน", job.getJobName());
        // The form's default date must be tomorrow: now plus 86400000 ms, one day, formatted as
        // yyyy-MM-dd; the new trip's first process entry is "0".
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() + 86400000L)), job.getGoDate());
        assertEquals("0", job.getProcesses().get(0));
    }

    @Test
    public void incompleteFormWarnsAndSendsNothing() throws IOException {
        // The job count taken first lets the end of the test show that no rejected submission
        // created a trip.
        int before = jobs().size();
        CreateTripActivity form = openCreateForm();
        EditText date = form.findViewById(R.id.form_detail_3_data);
        EditText time = form.findViewById(R.id.form_detail_4_data);
        // The checks are met in order: no route, then an empty date, then a time earlier than now
        // on today's date, then an own route without a start place; each step fixes only what the
        // previous warning asked for.
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("กรุณาเลือกเส้นทางที่ท่านต้องการสร้าง", shownText(SweetAlertDialog.NORMAL_TYPE));

        chooseRoute(form, "สาย 1 สนามหลวง - สามย่าน");
        // Once a route is chosen the date field holds its default date, which is kept here to
        // restore later.
        String tomorrow = date.getText().toString();
        date.setText("");
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("กรุณาเลือกวันเดินทาง", shownText(SweetAlertDialog.NORMAL_TYPE));

        date.setText(new java.text.SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new java.util.Date()));
        // 00:00 on today's date lies before the current time, so the form's future-time rule
        // rejects it.
        time.setText("00:00");
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("กรุณาเลือกเวลาเดินทางมากกว่าเวลาปัจจุบัน", shownText(SweetAlertDialog.NORMAL_TYPE));

        // Switching to the own-route choice with a valid date again leaves the start place empty,
        // the next rule to fail.
        chooseRoute(form, "กำหนดจุดรับ-ส่งเอง");
        date.setText(tomorrow);
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("กรุณาเลือกจุดเริ่มต้นที่ท่านต้องการสร้าง", shownText(SweetAlertDialog.NORMAL_TYPE));

        assertNull(nextStarted(form));
        assertEquals(before, jobs().size());
    }

    @Test
    @Config(shadows = FilledGeocoder.class)
    public void ownRouteTakesItsEndsFromTheMapPicker() throws IOException {
        CreateTripActivity form = openCreateForm();
        chooseRoute(form, "กำหนดจุดรับ-ส่งเอง");
        EditText startInput = form.findViewById(R.id.form_detail_1_data);
        EditText endInput = form.findViewById(R.id.form_detail_2_data);
        assertEquals(View.VISIBLE, startInput.getVisibility());

        // the start: the current place, then a tap on the map names another through the Geocoder
        Address here = new Address(Locale.getDefault());
        here.setAddressLine(0, "อนุสาวรีย์ประชาธิปไตย");
        FilledGeocoder.answer = List.of(here);
        // Tapping the start field opens the map picker with input_id 1; the end field sends 2, so
        // the returned place goes to the matching field.
        startInput.performClick();
        Intent pickStart = nextStarted(form);
        assertEquals(1, pickStart.getIntExtra("input_id", 0));
        // The picker's first marker is the device fix from @Before, titled with the geocoder's
        // current answer.
        MapPickerActivity picker = start(MapPickerActivity.class, pickStart);
        GoogleMap map = mapOf(picker);
        assertEquals("อนุสาวรีย์ประชาธิปไตย", map.getMarkers().get(0).getTitle());
        assertEquals(13.7563, map.getMarkers().get(0).getPosition().latitude, 1e-9);

        Address tapped = new Address(Locale.getDefault());
        tapped.setAddressLine(0, "หัวลำโพง");
        FilledGeocoder.answer = List.of(tapped);
        // The click listener is called directly with new coordinates; the geocoder's new answer
        // must replace the marker's title.
        map.getOnMapClickListener().onMapClick(new LatLng(13.7377, 100.5170));
        assertEquals("หัวลำโพง", map.getMarkers().get(0).getTitle());
        picker.findViewById(R.id.confirm_button).performClick();
        // Robolectric does not route results between activities by itself, so the picker's result
        // code and intent are handed to the form explicitly.
        shadowOf(form).receiveResult(pickStart, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("หัวลำโพง", startInput.getText().toString());

        // the end: cancel fills nothing, then a confirmed pick at the device's place
        endInput.performClick();
        Intent pickEnd = nextStarted(form);
        assertEquals(2, pickEnd.getIntExtra("input_id", 0));
        MapPickerActivity cancelled = start(MapPickerActivity.class, pickEnd);
        shadowOf(Looper.getMainLooper()).idle();
        cancelled.findViewById(R.id.cancle_button).performClick();
        // Cancelling returns a "result" extra of "fail", and the form must leave the end field
        // empty.
        assertEquals("fail", shadowOf(cancelled).getResultIntent().getStringExtra("result"));
        shadowOf(form).receiveResult(pickEnd, shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent());
        assertEquals("", endInput.getText().toString());

        FilledGeocoder.answer = List.of(here);
        endInput.performClick();
        Intent pickAgain = nextStarted(form);
        MapPickerActivity picked = start(MapPickerActivity.class, pickAgain);
        shadowOf(Looper.getMainLooper()).idle();
        picked.findViewById(R.id.confirm_button).performClick();
        shadowOf(form).receiveResult(pickAgain, shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
        assertEquals("อนุสาวรีย์ประชาธิปไตย", endInput.getText().toString());

        ((EditText) form.findViewById(R.id.form_detail_4_data)).setText("09:15");
        tapAndConfirm(form, R.id.submit_btn);
        assertEquals(CalendarActivity.class.getName(), awaitNext(form).getComponent().getClassName());
        JobInfo job = job("09:15");
        assertEquals("หัวลำโพง", job.getStartAddress());
        // The origin is stored as "lat,lng" of the tapped point; 100.5170 appears as 100.517
        // because the double prints without its trailing zero.
        assertEquals("13.7377,100.517", job.getOrigin());
        assertEquals("อนุสาวรีย์ประชาธิปไตย", job.getEndAddress());
        // The second confirmed pick kept the picker's starting place, so the destination equals
        // the device fix from @Before.
        assertEquals("13.7563,100.5018", job.getDestination());
    }

    @Test
    @Config(shadows = FilledGeocoder.class)
    public void placesArePickedWhenTheLocationRightComesLateOrNever() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = app.getSystemService(LocationManager.class);
        // With both permissions denied, the picker has to ask for them itself.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Address monument = new Address(Locale.getDefault());
        monument.setAddressLine(0, "อนุสาวรีย์ประชาธิปไตย");
        monument.setLatitude(13.7567);
        monument.setLongitude(100.5018);
        FilledGeocoder.answer = List.of(monument);

        // the picker asks for the right once, and not again after a refusal
        Intent pick = new Intent(app, MapPickerActivity.class).putExtra("input_id", 1);
        // Only create() runs at first, so the request made during creation is captured before the
        // later lifecycle steps.
        ActivityController<MapPickerActivity> picker = Robolectric.buildActivity(MapPickerActivity.class, pick).create();
        ShadowActivity.PermissionsRequest asked = shadowOf(picker.get()).getLastRequestedPermission();
        picker.start().resume().visible();
        // An identity comparison: the same request object means start, resume and visible made no
        // new request.
        assertTrue(asked == shadowOf(picker.get()).getLastRequestedPermission());
        // A denial, followed by a pause and resume, must not lead to a second request.
        picker.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        picker.pause().resume();
        assertTrue(asked == shadowOf(picker.get()).getLastRequestedPermission());

        // without the right, a place found from the search box is picked
        MapPickerActivity screen = picker.get();
        // The search box is reached through the fragment in contentContainer and its child
        // places_autocomplete fragment, whose view is the EditText.
        androidx.fragment.app.Fragment place = screen.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        EditText search = (EditText) place.getChildFragmentManager().findFragmentById(R.id.places_autocomplete).getView();
        search.setText("อนุสาวรีย์");
        // With FilledGeocoder active, the search result is the monument address and coordinates
        // set above, picked without any location permission.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.confirm_button).performClick();
        assertEquals("อนุสาวรีย์ประชาธิปไตย", shadowOf(screen).getResultIntent().getStringExtra("locationName"));

        // with GPS off, one dialog asks for it
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Counting shown dialogs before and after checks that starting the picker with GPS off
        // adds exactly one.
        int shown = ShadowDialog.getShownDialogs().size();
        start(MapPickerActivity.class, pick);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

        // the right granted after the trip form opened: its location button finds the place
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CreateTripActivity form = openCreateForm();
        // Permissions are granted only after the form opened, yet its location button must still
        // fill the start field with the geocoder's answer.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        form.findViewById(R.id.get_current_location_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("อนุสาวรีย์ประชาธิปไตย", text(form, R.id.form_detail_1_data));
    }

    @Test
    public void stepsRunFromStartTripThroughTheMapToTheEnd() throws IOException {
        // a tab opens the trip map at step 2: it hands the trip on to StartTripActivity
        DriverMapRouteActivity fromTab = start(DriverMapRouteActivity.class, tripFromTab("2"));
        Intent first = nextStarted(fromTab);
        assertEquals(StartTripActivity.class.getName(), first.getComponent().getClassName());
        fromTab.findViewById(R.id.emergency_iv).performClick();
        Intent emergency = nextStarted(fromTab);
        assertEquals(EmergencyActivity.class.getName(), emergency.getComponent().getClassName());
        assertEquals("1002", emergency.getStringExtra("trip_id"));
        fromTab.findViewById(R.id.chat_iv).performClick();
        Intent chat = nextStarted(fromTab);
        assertEquals(ChatBoxActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen receives the company id under contactEmail.
        assertEquals("C001", chat.getStringExtra("contactEmail"));

        StartTripActivity startTrip = start(StartTripActivity.class, first);
        // Started from the forwarded intent, StartTripActivity shows the start-trip icon that
        // belongs to step 2.
        assertEquals(R.drawable.icon_1_start_trip_btn, icon(startTrip));

        // Confirming the start moves the trip to step 3, both in the intent to the map and on the
        // server, as job() reads it back.
        tapAndConfirm(startTrip, R.id.start_btn);
        Intent toMap = awaitNext(startTrip);
        assertEquals(DriverMapRouteActivity.class.getName(), toMap.getComponent().getClassName());
        assertEquals("3", toMap.getStringExtra("process"));
        assertEquals("C001", toMap.getStringExtra("company_id"));
        assertEquals("3", job("1002").getProcesses().get(0));

        DriverMapRouteActivity route = start(DriverMapRouteActivity.class, toMap);
        // At step 3 the map screen stays open instead of forwarding as it did at step 2.
        assertNull(nextStarted(route));
        assertEquals("สนามหลวง (Sanam Luang)", text(route, R.id.start_location_tv));
        assertEquals("ท่าอากาศยานสุวรรณภูมิ (Suvarnabhumi Airport)", text(route, R.id.end_location_tv));
        GoogleMap map = mapOf(route);
        List<Marker> markers = map.getMarkers();
        // Marker order is origin, destination, then the device fix from @Before.
        assertEquals(new LatLng(13.7550, 100.4930), markers.get(0).getPosition());
        assertEquals(new LatLng(13.6900, 100.7501), markers.get(1).getPosition());
        assertEquals(new LatLng(13.7563, 100.5018), markers.get(2).getPosition());
        // the route line runs from the trip's origin to its destination
        List<Polyline> line = map.getPolylines();
        assertEquals(new LatLng(13.7550, 100.4930), line.get(0).getPoints().get(0));
        List<LatLng> lineEnd = line.get(line.size() - 1).getPoints();
        assertEquals(new LatLng(13.6900, 100.7501), lineEnd.get(lineEnd.size() - 1));
        assertEquals(R.drawable.icon_1_drop_product_btn_2, icon(route));
        route.findViewById(R.id.chat_iv).performClick();
        assertEquals("แอดมิน ทิป ทรานสปอร์ต", nextStarted(route).getStringExtra("contactName"));
        // StartTrip opened at a step of the map hands the contact on as well
        assertEquals("C001", nextStarted(start(StartTripActivity.class, tripFromTab("4"))).getStringExtra("company_id"));

        // Each confirmed tap advances one step; waiting on the icon lets the server's reply land
        // before the next tap, and after two taps the server's first process entry is "5".
        tapAndConfirm(route, R.id.start_btn);
        waitUntil(() -> icon(route) == R.drawable.icon_1_start_drop_product_btn_2);
        tapAndConfirm(route, R.id.start_btn);
        waitUntil(() -> icon(route) == R.drawable.icon_1_trip_end_btn_2);
        assertEquals("5", job("1002").getProcesses().get(0));

        // the last step ends the trip: StartTripActivity shows the dimmed finished button
        tapAndConfirm(route, R.id.start_btn);
        Intent end = awaitNext(route);
        assertEquals("6", end.getStringExtra("process"));
        assertEquals("6", job("1002").getProcesses().get(0));
        ImageButton finished = start(StartTripActivity.class, end).findViewById(R.id.start_btn);
        assertFalse(finished.isEnabled());
        assertEquals(75, finished.getImageAlpha());
    }

    @Test
    public void stepLostOnTheWayIsSentAgainNotSkipped() throws IOException {
        StartTripActivity startTrip = start(StartTripActivity.class, tripFromTab("2").putExtra("trip_id", "1001").putExtra("process", "0"));
        // The port is kept so the server can come back at the same address; the update sent while
        // it is down must end in the no-internet alert.
        int port = server.getPort();
        server.stop();
        tapAndConfirm(startTrip, R.id.start_btn);
        waitUntil(() -> shown() != null && getString(R.string.no_internet_connection_text).equals(shown().getContentText()));

        server = StubServer.start(port);
        // On the retry the step sent must be 1, the one that was lost, so the server moves from
        // "0" to "1" and not past it.
        tapAndConfirm(startTrip, R.id.start_btn);
        waitUntil(() -> icon(startTrip) == R.drawable.icon_1_start_load_btn);
        assertEquals("1", job("1001").getProcesses().get(0));
    }

    @Test
    public void stepRefusedByTheServerCanBeSentAgain() throws IOException {
        // With update_process replies intercepted as HTTP 500, the button must be enabled again,
        // keep its pick-up icon, and the server's step must stay "0".
        interceptReplies(500, "update_process");
        StartTripActivity startTrip = start(StartTripActivity.class, tripFromTab("2").putExtra("trip_id", "1001").putExtra("process", "0"));
        tapAndConfirm(startTrip, R.id.start_btn);
        waitUntil(startTrip.findViewById(R.id.start_btn)::isEnabled);
        assertEquals(R.drawable.icon_1_pickup_product_btn, icon(startTrip));
        assertEquals("0", job("1001").getProcesses().get(0));
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void passengerListShowsTheBookersOrNone() {
        // Each row is a trip id followed by the expected list lines; trip 1003 has no bookers and
        // lists a single message line instead.
        String[][] expected = {{"1001", "1.สมหญิง รักเรียน", "2.John Smith", "3.วิชัย มั่นคง"},
                {"1003", "ไม่พบผู้จองที่นั่งในการเดินทางนี้ !"}};
        for (String[] trip : expected) {
            StartTripActivity screen = start(StartTripActivity.class, tripFromTab("0").putExtra("trip_id", trip[0]));
            View icon = screen.findViewById(R.id.passenger_list_iv);
            icon.performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
            // trip.length - 1 lines are expected because the first element of each row is the id.
            assertEquals(trip.length - 1, list.getListView().getCount());
            for (int i = 1; i < trip.length; i++) {
                assertEquals(trip[i], list.getListView().getItemAtPosition(i - 1));
            }
            assertEquals(View.GONE, icon.getVisibility());
        }
    }

    @Test
    public void emergencyIsSentOrAskedFor() {
        EmergencyActivity screen = start(EmergencyActivity.class, new Intent().putExtra("trip_id", "1002"));
        // Sending with no detail gives a warning; once text is entered, the success alert appears
        // after the server answers and the field is cleared.
        screen.findViewById(R.id.emergency_send_btn).performClick();
        assertEquals("กรุณาระบุเหตุฉุกเฉินที่เกิดขึ้น", shownText(SweetAlertDialog.WARNING_TYPE));

        EditText detail = screen.findViewById(R.id.emergency_detail_et);
        detail.setText("ยางรถแตกบนทางด่วน");
        screen.findViewById(R.id.emergency_send_btn).performClick();
        waitUntil(() -> shownText(SweetAlertDialog.SUCCESS_TYPE) != null);
        assertEquals("ส่งแจ้งเหตุฉุกเฉินเรียบร้อยแล้ว", shownText(SweetAlertDialog.SUCCESS_TYPE));
        assertEquals("", detail.getText().toString());
    }

    /**
     * Four synthetic touch events, down, two moves and up, 20 ms apart, draw one stroke, so the
     * pad is no longer empty.
     */
    private static void sign(SignaturePad pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 30, 0));
    }

    @Test
    public void signatureIsSavedAsPngForTheDriver() throws IOException {
        SignaturePadActivity screen = start(SignaturePadActivity.class, new Intent());
        SignaturePad pad = screen.findViewById(R.id.signature_pad);
        screen.findViewById(R.id.signature_save_btn).performClick();
        assertEquals("กรุณาเซ็นชื่อก่อนบันทึก", shownText(SweetAlertDialog.WARNING_TYPE));

        sign(pad);
        assertFalse(pad.isEmpty());
        screen.findViewById(R.id.signature_clear_btn).performClick();
        assertTrue(pad.isEmpty());

        sign(pad);
        screen.findViewById(R.id.signature_save_btn).performClick();
        assertEquals("บันทึกลายเซ็นเรียบร้อยแล้ว", shownText(SweetAlertDialog.SUCCESS_TYPE));
        File file = new File(screen.getFilesDir(), "signature_1.png");
        byte[] png = Files.readAllBytes(file.toPath());
        // A PNG file's signature starts with byte 0x89 followed by the letters P, N and G, so
        // bytes 1 and 2 show that a PNG was written.
        assertEquals('P', png[1]);
        assertEquals('N', png[2]);
    }
}
