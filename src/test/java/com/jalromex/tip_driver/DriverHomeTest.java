package com.jalromex.tip_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.jalromex.tip_driver.activity.CalendarActivity;
import com.jalromex.tip_driver.activity.ChatBoxActivity;
import com.jalromex.tip_driver.activity.CreateTripActivity;
import com.jalromex.tip_driver.activity.DriverMapRouteActivity;
import com.jalromex.tip_driver.activity.StartTripActivity;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.context.CartHolder;
import com.jalromex.tip_driver.context.OrderHolder;
import com.jalromex.tip_driver.context.TripHolder;
import com.jalromex.tip_driver.fragment.CalendarCloseJobFragment;
import com.jalromex.tip_driver.fragment.CalendarFragment;
import com.jalromex.tip_driver.fragment.CalendarFragment2;
import com.jalromex.tip_driver.fragment.QueueMapFragment;
import com.jalromex.tip_driver.model.JobInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The driver's home after login: the four job tabs, the queue map, the drawer's home entry and the chat icon. */
public class DriverHomeTest extends ServerTest {
    private static final String TODAY = LocalDate.now().toString();
    private ActivityController<CalendarActivity> home;

    /** Opens the home screen as LoginFragment leaves it: the driver's ids in "Login", no extras. */
    private CalendarActivity startHome(String userId, String busNo) {
        loginPrefs().edit().putString("user_id", userId).putString("bus_no", busNo).commit();
        // As at a fresh start of the app: no job list of an earlier test is held.
        CartHolder.getInstance().clear();
        OrderHolder.getInstance().clear();
        TripHolder.getInstance().clear();
        home = Robolectric.buildActivity(CalendarActivity.class, new Intent()).setup();
        return home.get();
    }

    @After
    public void closeHome() {
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    private void showTab(int index) {
        TabLayout tabs = home.get().findViewById(R.id.tabLayout);
        tabs.getTabAt(index).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the shown tab page of the given type. */
    private View page(Class<? extends Fragment> type) {
        Fragment tabs = home.get().getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static Intent assertOpensJob(CalendarActivity activity, String tripId) {
        Intent next = nextStarted(activity);
        assertEquals(DriverMapRouteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(tripId, next.getStringExtra("trip_id"));
        return next;
    }

    /** A finger pulling the list down far enough to refresh. */
    private static void pullDown(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 60, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(layout.isRefreshing());
        // The spinner calls its listener when its animation ends in a draw, and Robolectric draws nothing.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void calendarTabGroupsJobsByMonthAndOpensTheTappedOne() throws Exception {
        CalendarActivity activity = startHome("1", "1-01");
        View page = page(CalendarFragment.class);
        ListView list = page.findViewById(R.id.listView);
        // Open jobs: 1006 last month; 1001 and 1002 today; 1003, 1004 soon; 1005 next month: three month headers.
        waitUntil(() -> list.getCount() == 9);
        assertEquals(4, list.getSelectedItemPosition());
        TextView header = list.getAdapter().getView(2, null, list).findViewById(R.id.month_show_tv);
        assertEquals(thaiMonth(LocalDate.now()), header.getText().toString());

        list.performItemClick(null, 2, 0);
        assertNull(nextStarted(activity));
        list.performItemClick(null, 3, 0);
        Intent job = assertOpensJob(activity, "1001");
        assertEquals("0", job.getStringExtra("process"));
        assertEquals("รับส่งพนักงาน รอบเช้า", job.getStringExtra("jobNameText"));
        assertEquals(TODAY, job.getStringExtra("trip_date_real"));

        // Pull to refresh shows the server's jobs again: 1001, finished meanwhile, is gone.
        ApiServiceLocator.getInstance().getApi().updateProcess("1001", "6", "").execute();
        list.setSelection(0); // back at the top, where a pull refreshes rather than scrolls
        shadowOf(Looper.getMainLooper()).idle();
        pullDown(page.findViewById(R.id.swipeRefreshLayout));
        waitUntil(() -> list.getCount() == 8);

        page.findViewById(R.id.create_trip_btn).performClick();
        assertEquals(CreateTripActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void calendarTabWithoutJobsOffersReload() throws Exception {
        startHome("3", "1-02");
        View page = page(CalendarFragment.class);
        TextView notFound = page.findViewById(R.id.not_found_alert_tv);
        Button reload = page.findViewById(R.id.reload_btn);
        waitUntil(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, notFound.getVisibility());
        assertEquals("ไม่พบข้อมูลตารางงานของท่าน", notFound.getText().toString());

        ApiServiceLocator.getInstance().getApi().createTrip("3", "R1", TODAY, "10:00", "", "", "", "").execute();
        reload.performClick();
        ListView list = page.findViewById(R.id.listView);
        waitUntil(() -> list.getCount() == 2);
        assertEquals(View.GONE, notFound.getVisibility());
        assertEquals(View.GONE, reload.getVisibility());
    }

    @Test
    public void waitJobTabListsWaitingTripsAndOpensTheTappedOne() throws Exception {
        CalendarActivity activity = startHome("1", "1-01");
        showTab(1);
        ListView list = page(CalendarFragment2.class).findViewById(R.id.listView);
        // Waiting: 1001 today, 1003 and 1004 soon, 1005 next month.
        waitUntil(() -> list.getCount() == 6);
        assertEquals(1, list.getSelectedItemPosition());

        list.performItemClick(null, 1, 0);
        Intent job = nextStarted(activity);
        assertEquals(DriverMapRouteActivity.class.getName(), job.getComponent().getClassName());
        assertEquals("1001", job.getStringExtra("obid"));
        assertEquals("งานที่ 1/4", job.getStringExtra("jobCountText"));
        assertEquals("รอเริ่มงาน", job.getStringExtra("process_text"));

        // The trip map hands the waiting trip on to StartTrip, whose first step the server takes.
        Intent startTrip = nextStarted(start(DriverMapRouteActivity.class, job));
        assertEquals("1001", startTrip.getStringExtra("trip_id"));
        ImageButton startButton = start(StartTripActivity.class, startTrip).findViewById(R.id.start_btn);
        startButton.performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(startButton.getDrawable()).getCreatedFromResId() == R.drawable.icon_1_start_load_btn);

        // A new home screen shows the trips still held from the last load: a tap before its own
        // load has come opens nothing, and then the list is the new one.
        interceptReplies(200, "trips");
        home.pause().stop().destroy();
        home = Robolectric.buildActivity(CalendarActivity.class, new Intent()).setup();
        showTab(1);
        ListView again = page(CalendarFragment2.class).findViewById(R.id.listView);
        while (nextStarted(home.get()) != null) {
            // what the new screen asked for on its start
        }
        again.performItemClick(null, 1, 0);
        assertNull(nextStarted(home.get()));
        releaseReply();
        waitUntil(() -> again.getCount() == 6);
    }

    @Test
    public void jobListsLostAfterTheHomeClosedAreIgnored() throws Exception {
        interceptReplies(0, "job_list", "trips");
        startHome("1", "1-01");
        showTab(3);
        home.pause().stop().destroy();
        home = null;
        releaseReply();
        // the other tabs' lost lists come back as well
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** A job of driver 1 on the given day, run to its end. */
    private static void finishedJob(LocalDate day) throws Exception {
        Map<?, ?> reply = (Map<?, ?>) ApiServiceLocator.getInstance().getApi()
                .createTrip("1", "R1", day.toString(), "09:00", "", "", "", "").execute().body();
        String id = (String) ((Map<?, ?>) ((List<?>) reply.get("data")).get(0)).get("id");
        ApiServiceLocator.getInstance().getApi().updateProcess(id, "6", "").execute();
    }

    @Test
    public void closeJobTabListsTheChosenMonthsFinishedJobs() throws Exception {
        // Finished this month: 1007 today and one on another day, before or after today's row.
        LocalDate today = LocalDate.now();
        LocalDate other = today.getDayOfMonth() == 1 ? today.plusDays(1) : today.withDayOfMonth(1);
        finishedJob(other);
        CalendarActivity activity = startHome("1", "1-01");
        showTab(3);
        View page = page(CalendarCloseJobFragment.class);
        ListView list = page.findViewById(R.id.listView);
        waitUntil(() -> list.getCount() == 2);
        assertEquals(other.isBefore(today) ? 1 : 0, list.getSelectedItemPosition());

        page.findViewById(R.id.month_ed).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate last = LocalDate.now().minusMonths(1);
        picker.updateDate(last.getYear(), last.getMonthValue() - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Last month: 1008 on the 5th and 1009 on the 18th.
        waitUntil(() -> ((JobInfo) list.getAdapter().getItem(0)).getJobId().equals("1008"));
        assertEquals(2, list.getCount());
        assertEquals(thaiMonth(last) + " " + (last.getYear() + 543),
                ((TextView) page.findViewById(R.id.month_ed)).getText().toString());
        list.performItemClick(null, 1, 0);
        assertOpensJob(activity, "1009");
    }

    private static String thaiMonth(LocalDate date) {
        return date.getMonth().getDisplayName(java.time.format.TextStyle.FULL, new java.util.Locale("th"));
    }

    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    @Test
    public void queueTabStampsAQueueOnlyInsideAQueuePoint() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(13.7450, 100.5100));
        startHome("1", "1-01");
        showTab(2);
        View page = page(QueueMapFragment.class);
        Button accept = page.findViewById(R.id.que_accept_btn);
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) page.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null && map[0].getCircles().size() == 2 && accept.getVisibility() == View.VISIBLE);
        List<String> places = new ArrayList<>();
        for (Marker marker : map[0].getMarkers()) {
            places.add(marker.getTitle());
        }
        assertTrue(places.contains("จุดจอดรถ สนามหลวง") && places.contains("จุดจอดรถ หัวลำโพง"));
        assertEquals(300, map[0].getCircles().get(0).getRadius(), 0);
        assertFalse(accept.isEnabled());

        // Back from another screen, then driven into the Hua Lamphong point: the polls run again
        // and the next poll of the queue status enables the button.
        home.pause().stop().restart().resume();
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(13.7380, 100.5172));
        waitUntil(accept::isEnabled);
        // Cancelled once: the status is polled again, and still by one poll only (see the end).
        accept.performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        accept.performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView queueNo = page.findViewById(R.id.queue_no_tv);
        waitUntil(() -> queueNo.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, accept.getVisibility());
        assertEquals("1", queueNo.getText().toString());
        assertEquals("0", ((TextView) page.findViewById(R.id.wait_queue_no_tv)).getText().toString());
        assertEquals("จุดจอดรถ หัวลำโพง", ((TextView) page.findViewById(R.id.place_get_queue_tv)).getText().toString());
        LocalDate today = LocalDate.now();
        String date = today.format(DateTimeFormatter.ofPattern("d MMMM", new Locale("th"))) + " " + (today.getYear() + 543);
        assertTrue(((TextView) page.findViewById(R.id.time_get_queue_tv)).getText().toString().startsWith("วันที่ " + date + " เวลา "));

        // Back on the screen later, the driver sees the queue held.
        home.pause().stop().destroy();
        startHome("1", "1-01");
        showTab(2);
        TextView heldNo = page(QueueMapFragment.class).findViewById(R.id.queue_no_tv);
        waitUntil(() -> heldNo.getVisibility() == View.VISIBLE);
        assertEquals("1", heldNo.getText().toString());

        // No poll outlives its screen: one that did would fail, with the server gone, on a detached page.
        home.pause().stop().destroy();
        home = null;
        server.stop();
        long end = System.currentTimeMillis() + 6000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void drawerHomeAndChatIconOpenTheirScreens() {
        CalendarActivity activity = startHome("1", "1-01");
        NavigationView drawer = activity.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.menu_home, 0);
        assertEquals(CalendarActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // The chat goes to the driver's company, as the profile names it.
        waitUntil(() -> loginPrefs().contains("name"));
        activity.findViewById(R.id.chat_iv).performClick();
        Intent chat = nextStarted(activity);
        assertEquals(ChatBoxActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("C001", chat.getStringExtra("contactEmail"));
        assertEquals("แอดมิน ทิป ทรานสปอร์ต", chat.getStringExtra("contactName"));
    }
}
