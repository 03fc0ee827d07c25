/*
 * Robolectric tests for the passenger screens, each started directly with start() against the
 * local server. They wait on the main looper for replies, then check views, dialog texts, the
 * reviews the server recorded, and the intent and extras each screen starts next. openMenu stores
 * a user id before MainActivity is created. placeDevice must run before a search screen starts, so
 * its first location lookup finds the granted permission and the GPS fix. popupRows reads the
 * autocomplete popup that the last typed text opened.
 */
package com.jalromex.tip_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalromex.tip_driver.activity.BusListActivity;
import com.jalromex.tip_driver.activity.BusWayDetailActivity;
import com.jalromex.tip_driver.activity.InstructionActivity;
import com.jalromex.tip_driver.activity.MainActivity;
import com.jalromex.tip_driver.activity.ReviewRateActivity;
import com.jalromex.tip_driver.activity.SearchBusActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.HashSet;

import cn.pedant.SweetAlert.SweetAlertDialog;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/** Passenger side: bus menu, instructions, review, bus search and bus list, each from its screen. */
public class PassengerTest extends ServerTest {

    /**
     * Unlike LoginTest, this returns the latest dialog whether or not it is still showing.
     */
    private static SweetAlertDialog shownDialog() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static MainActivity openMenu() {
        loginPrefs().edit().putString("user_id", "1").commit();
        MainActivity main = start(MainActivity.class, new Intent());
        ExpandableListView menu = main.findViewById(R.id.manage_request_tv);
        // The menu's adapter is set asynchronously, so its rows can only be read after this wait.
        waitUntil(() -> menu.getExpandableListAdapter() != null);
        return main;
    }

    @Test
    public void busMenuListsTheDrawerAndOpensTheBusScreens() {
        MainActivity main = openMenu();
        ExpandableListView menu = main.findViewById(R.id.manage_request_tv);
        String[] labels = {main.getString(R.string.nav_menu_text_1), main.getString(R.string.nav_menu_text_4),
                main.getString(R.string.nav_menu_text_5)};
        // Three header rows, each label taken from a string resource and prefixed with one space.
        assertEquals(3, menu.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(" " + labels[i], ((TextView) menu.getChildAt(i).findViewById(R.id.lblListHeader)).getText().toString());
        }

        main.findViewById(R.id.search_icon).performClick();
        // nextStarted pops Robolectric's queue of started intents, so each assertion sees only the
        // intent from the click just before it.
        assertEquals(SearchBusActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.bus_icon).performClick();
        assertEquals(BusListActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        main.onBackPressed();
        // Back shows a confirmation dialog instead of closing the screen.
        assertEquals(main.getString(R.string.dialog_message_mian_text), shownDialog().getContentText());
        assertFalse(main.isFinishing());
    }

    @Test
    public void instructionsLoadTheMenusUrl() {
        MainActivity main = openMenu();
        ExpandableListView menu = main.findViewById(R.id.manage_request_tv);
        // Position 1 is the second header, the instructions entry.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Intent next = nextStarted(main);
        assertEquals(InstructionActivity.class.getName(), next.getComponent().getClassName());

        // The instruction screen is started with the intent the menu built, so the menu's extras
        // reach it. The expected URL is built on the test server's port.
        InstructionActivity instruction = start(InstructionActivity.class, next);
        WebView web = instruction.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/instruction", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void reviewIsSentAndTheFormResets() {
        loginPrefs().edit().putString("user_id", "1").commit();
        ReviewRateActivity review = start(ReviewRateActivity.class, new Intent());
        MaterialRatingBar stars = review.findViewById(R.id.rating_bar);
        EditText text = review.findViewById(R.id.rating_text);
        View send = review.findViewById(R.id.rating_btn);

        send.performClick();
        // With no rating chosen, the first press only shows this prompt.
        assertEquals("กรุณาเลือกความชื่นชอบของท่าน", shownDialog().getContentText());
        stars.setRating(4);
        send.performClick();
        assertEquals("กรุณากรอกข้อเสนอแนะของท่าน", shownDialog().getContentText());

        // The two rejected presses must not have sent anything.
        assertTrue(server.reviews().isEmpty());

        text.setText("รถมาตรงเวลา");
        send.performClick();
        // The press opens a confirmation dialog, and only its confirm button sends the review.
        shownDialog().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        waitUntil(() -> shownDialog().getAlertType() == SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("ขอบคุณสำหรับข้อเสนอแนะของท่าน", shownDialog().getContentText());
        // The server records a review as user id, rating as a float, then text, so rating 4 with
        // user "1" appears as "1 4.0 …".
        assertEquals(Arrays.asList("1 4.0 รถมาตรงเวลา"), server.reviews());
        assertEquals(0f, stars.getRating(), 0f);
        assertEquals("", text.getText().toString());
    }

    /** The rows of the autocomplete popup that the field shows now. */
    private static RecyclerView popupRows() {
        // Takes the first child of the latest popup window's content view as the list of rows.
        RecyclerView rows = (RecyclerView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).getChildAt(0);
        // Idling lets the adapter lay out rows for the current text before the caller counts or
        // clicks them.
        shadowOf(Looper.getMainLooper()).idle();
        return rows;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Location allowed and on, the device at the given place (next to Golden Mount in these tests). */
    static void placeDevice(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, so no permission prompt is raised when the screen
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // Only the last known GPS location is set, so the screen must read it rather than wait for
        // updates.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void searchListsTheBusesFromTheNearestStation() {
        placeDevice(13.7541, 100.5062);

        SearchBusActivity search = start(SearchBusActivity.class, new Intent());
        EditText from = search.findViewById(R.id.form_detail_1_data);
        EditText to = search.findViewById(R.id.form_detail_2_data);
        // The origin field is filled asynchronously with the nearest station's name, so the test
        // waits for any text first.
        waitUntil(() -> from.getText().length() > 0);
        assertEquals("ภูเขาทอง (Golden Mount)", from.getText().toString());

        to.setText("สามย่าน");
        RecyclerView choices = popupRows();
        // The typed text matches exactly one station.
        assertEquals(1, choices.getChildCount());
        choices.getChildAt(0).performClick();
        assertEquals("สามย่าน (Sam Yan)", to.getText().toString());
        search.findViewById(R.id.submit_btn).performClick();
        ListView buses = search.findViewById(R.id.listView);
        waitUntil(() -> buses.getAdapter().getCount() > 0);
        // Both buses are compared as a set. The first row's text is kept because the started
        // intent must carry that same name.
        assertEquals(2, buses.getAdapter().getCount());
        // route R1 passes Golden Mount before Sam Yan: its two buses, soonest first
        String first = rowText(buses.getChildAt(0), R.id.bus_no_tv);
        assertEquals(new HashSet<>(Arrays.asList("รถสาย 1 คันที่ 1", "รถสาย 1 คันที่ 2")),
                new HashSet<>(Arrays.asList(first, rowText(buses.getChildAt(1), R.id.bus_no_tv))));

        buses.performItemClick(buses.getChildAt(0), 0, 0);
        Intent next = nextStarted(search);
        assertEquals(BusWayDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first, next.getStringExtra("bus_name"));
        // The detail screen gets the tapped bus name, station id "S03" and from_page "1". The bus
        // list sends "2" instead.
        assertEquals("S03", next.getStringExtra("station_id"));
        assertEquals("1", next.getStringExtra("from_page"));

        to.setText("สีลม");
        popupRows().getChildAt(0).performClick();
        search.findViewById(R.id.submit_btn).performClick();
        // With no bus between the chosen stations, the not-found layout appears and the bus list
        // is hidden.
        waitUntil(() -> search.findViewById(R.id.not_found_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, buses.getVisibility());

        // a second visit, before the device knows its place, loads the stations again from the
        // default place: Democracy Monument is nearest, and each station is offered once
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // With no last known location, the second screen must fall back to its default place.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        SearchBusActivity again = start(SearchBusActivity.class, new Intent());
        EditText fromAgain = again.findViewById(R.id.form_detail_1_data);
        waitUntil(() -> fromAgain.getText().length() > 0);
        assertEquals("อนุสาวรีย์ประชาธิปไตย (Democracy Monument)", fromAgain.getText().toString());
        fromAgain.setText("สามย่าน");
        // The reloaded stations give one match, not two, so loading again does not duplicate the
        // list.
        assertEquals(1, popupRows().getChildCount());
    }

    @Test
    public void stationsLoadOnceTheRightIsGranted() {
        placeDevice(13.7541, 100.5062);
        // Only fine location is denied, so starting the screen raises a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SearchBusActivity search = start(SearchBusActivity.class, new Intent());
        // the first prompt is the one shown; Android answers a second one at once with nothing
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not answer the request itself, so the test grants the permission and
        // then delivers the result by hand with that request code.
        search.onRequestPermissionsResult(asked.requestCode, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        EditText from = search.findViewById(R.id.form_detail_1_data);
        waitUntil(() -> from.getText().length() > 0);
        assertEquals("ภูเขาทอง (Golden Mount)", from.getText().toString());
    }

    @Test
    public void busListOpensTheTappedBus() {
        // The bus list is opened with no stored user and no device location.
        BusListActivity list = start(BusListActivity.class, new Intent());
        ListView buses = list.findViewById(R.id.listView);
        waitUntil(() -> buses.getAdapter().getCount() > 0);
        assertEquals(3, buses.getAdapter().getCount());
        // The third row, position 2, is the second bus of route 1.
        assertEquals("รถสาย 1 คันที่ 2", rowText(buses.getChildAt(2), R.id.bus_name_tv));

        buses.performItemClick(buses.getChildAt(2), 2, 0);
        Intent next = nextStarted(list);
        assertEquals(BusWayDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets that row's bus number and from_page "2", which marks the bus list
        // as the caller.
        assertEquals("1-02", next.getStringExtra("bus_no"));
        assertEquals("2", next.getStringExtra("from_page"));
    }
}
