/*
 * Shows the jobs of one month for the user_id kept in the "Login" preferences, fetched with
 * timespan "1" and a yyyy-MM-dd date that starts as today and becomes the first day of the month
 * chosen in the date picker. loadTrips sends the request. A "success" reply is stored in the
 * TripHolder singleton, the DayAdapter is told to redraw, and the row of the job with todayFlag 1
 * is selected. Any other status clears TripHolder and swaps the list for a not-found message and a
 * reload button. A row tap reads the job at the same index from TripHolder and opens
 * DriverMapRouteActivity with its details as extras.
 */
package com.jalromex.tip_driver.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.activity.CreateTripActivity;
import com.jalromex.tip_driver.activity.DriverMapRouteActivity;
import com.jalromex.tip_driver.adapter.DayAdapter;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.context.TripHolder;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.JobInfo;
import com.jalromex.tip_driver.model.JobListResponse;

import library.prefs.shared.factory.PrefsFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import retrofit2.Response;

public class CalendarCloseJobFragment extends Fragment {

    /**
     * Host activity saved in onAttach; it is the owner passed to the DatePickerDialog.
     */
    private Activity activity;
    private Context context;
    /**
     * Read from preferences in setupViews; it is an empty string when no user_id is stored, and it
     * is still sent to the API as is.
     */
    private String userId;

    private SwipeRefreshLayout swipeRefresh;

    private TextView notFoundText;
    private Button reloadButton;

    private ListView listView;
    private DayAdapter adapter;

    private EditText monthEdit;

    /**
     * Date sent with each job-list request: today's full date at first, then the first day of each
     * month picked.
     */
    private String selectedDate;

    private UiHelper helper;

    public CalendarCloseJobFragment() {
        // Required empty public constructor
    }

    /**
     * Called from onCreateView, so context must already be set by onAttach. helper is created
     * first because the listeners and loadTrips use it. swipeRefresh is assigned before loadTrips
     * because the response callback touches it.
     */
    private void setupViews(View view) {
        helper = new UiHelper();

        Typeface mainBold = Typeface.createFromAsset(context.getAssets(), "fonts/Kanit-Bold.ttf");

        // Opens the "Login" shared-preferences file and reads user_id, defaulting to "".
        PrefsFactory.Builder pre = PrefsFactory.with(context, "Login");//ชื่อไฟล์เก็บค่า
        pre.setContext(context); // ค่า context
        pre.setEnabled(true);
        userId = pre.build().getString("user_id", "");//เอาข้อมูล User_Id

        notFoundText = (TextView) view.findViewById(R.id.not_found_alert_tv);
        reloadButton = (Button) view.findViewById(R.id.reload_btn);
        TextView monthText = (TextView) view.findViewById(R.id.month_tv);
        monthEdit = (EditText) view.findViewById(R.id.month_ed);
        FloatingActionButton createTripButton = (FloatingActionButton) view.findViewById(R.id.create_trip_btn);

        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new DayAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        notFoundText.setText("ไม่พบข้อมูลงานที่จบแล้วของท่าน");
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts context to FragmentActivity, so the host must be one.
                helper.showTimedLoading((FragmentActivity) context, "Loading", "Wait For Loading...", 3000);
                loadTrips();
            }
        });


        createTripButton.show();
        monthEdit.setOnClickListener(monthClickListener);
        // Not focusable but clickable, so the field takes no typing and a tap goes to
        // monthClickListener.
        monthEdit.setFocusable(false);
        monthEdit.setClickable(true);

        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat selectedDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Only the month text uses GMT+07:00; selectedDateFormat keeps the device's default zone.
        format.setTimeZone(TimeZone.getTimeZone("GMT+07:00"));

        String today = format.format(time);
        // Unlike a picked month, the first request uses today's day rather than day 01.
        selectedDate = selectedDateFormat.format(time);

        String month = helper.formatMonth(today);
        monthEdit.setText(month);

        helper.applyFont(notFoundText, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.text_24_size));
        helper.applyFont(monthText, getResources().getString(R.string.font_main), getResources().getDimension(R.dimen.text_22_size));
        helper.applyFont(monthEdit, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.text_22_size));

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTrips();
            }
        });

        createTripButton.setOnClickListener(createTripClickListener);

        // First fetch; onResume fetches again each time the fragment returns to the foreground.
        loadTrips();

        TripHolder.getInstance();

    }

    private void onCreateTripClicked(View v) {
        Intent intent = new Intent(context, CreateTripActivity.class);
        startActivity(intent);
    }

    final View.OnClickListener createTripClickListener = this::onCreateTripClicked;

    /**
     * DayAdapter has no header rows, so the tapped position is used directly as the job index. The
     * bounds check ignores positions past the stored jobs. getProcesses and getProcessNext must
     * each hold at least two entries, or get(1) throws IndexOutOfBoundsException.
     */
    private void onTripItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (position < TripHolder.getInstance().getResponse().getJobs().size()) {
            JobInfo info = TripHolder.getInstance().getResponse().getJobs().get(position);
            Intent intent = new Intent(getContext(), DriverMapRouteActivity.class);
            intent.putExtra("user_id", info.getUserId());
            intent.putExtra("trip_id", info.getJobId());
            intent.putExtra("start_address", info.getStartAddress());
            intent.putExtra("origin", info.getOrigin());
            intent.putExtra("end_address", info.getEndAddress());
            intent.putExtra("destination", info.getDestination());
            // Joins day name, day number, month and year with single spaces.
            intent.putExtra("trip_date", info.getGoDay() + " " + info.getGoDateNum() + " " + info.getGoMonth() + " " + info.getGoYear());
            intent.putExtra("trip_time", info.getGoTime());
            intent.putExtra("seats", info.getSeats());
            intent.putExtra("now_seats", info.getNowSeats());
            intent.putExtra("left_seats", info.getLeftSeats());
            intent.putExtra("bus_plateno", info.getBusPlateNo());

            intent.putExtra("process", info.getProcesses().get(0));
            intent.putExtra("process_text", info.getProcesses().get(1));
            intent.putExtra("process_next", info.getProcessNext().get(0));
            intent.putExtra("process_next_text", info.getProcessNext().get(1));
            intent.putExtra("company_id", info.getCompanyId());
            intent.putExtra("admin_name", info.getAdminName());

            // These four extras are always sent as empty strings from this screen.
            intent.putExtra("obid","");
            intent.putExtra("waitJobCount","");
            intent.putExtra("allJobCount","");
            intent.putExtra("jobCountText","");


            intent.putExtra("jobNameText", info.getJobName());
            // Passes the raw go date alongside the formatted trip_date.
            intent.putExtra("trip_date_real", info.getGoDate());
            intent.putExtra("distanct_wait_job_receive", info.getDistanceWaitJobReceive());
            startActivity(intent);
        }
    }

    // Click คลิกเลือกงาน
    final AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> onTripItemClick(parent, view, position, id);

    // Factory method to create a new instance of this fragment.
    public static CalendarCloseJobFragment newInstance() {
        // The arguments bundle is empty; nothing in this class reads it.
        CalendarCloseJobFragment fragment = new CalendarCloseJobFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each call opens its own progress dialog, which the callback closes. Retrofit runs enqueue
     * callbacks on the Android main thread, so the views can be changed directly there.
     */
    private void loadTrips() {
        SweetAlertDialog pDialog = helper.showProgressDialog(getActivity(), "Loading", "Wait For Loading...");

        String timespan = "1";

        // Sends the user id, timespan "1" and the current selectedDate.
        ApiServiceLocator.getInstance().getApi().getJobList(userId,timespan,selectedDate).enqueue(new retrofit2.Callback<JobListResponse>() {

            @Override
            public void onResponse(retrofit2.Call<JobListResponse> call, Response<JobListResponse> response) {
                // Stops the pull-to-refresh spinner whatever the outcome.
                swipeRefresh.setRefreshing(false);
                if (response.isSuccessful()) {
                    JobListResponse info = response.body();
                    // Only the exact status "success" counts as data; any other status shows the
                    // not-found state.
                    if (info.getStatus().equals("success")) {
                        notFoundText.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                        // onTripItemClick reads jobs from TripHolder, so storing the reply here
                        // keeps taps matched to this response.
                        TripHolder.getInstance().setResponse(info);
                        adapter.notifyDataSetChanged();
                        // Runs after notifyDataSetChanged so the selected position refers to the
                        // refreshed rows.
                        highlightSelectedTrip(info);
                    } else {
                        // Emptied so no earlier response is left in TripHolder for row taps to
                        // read.
                        TripHolder.getInstance().clear();
                        notFoundText.setVisibility(View.VISIBLE);
                        reloadButton.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                    }
                } else {
                    try {
                        // An HTTP error body is shown as text; if reading it throws IOException,
                        // the error is only logged.
                        helper.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on every onResponse path, so the dialog closes after success, empty
                // status and HTTP error alike.
                pDialog.dismiss();
            }

            @Override
            public void onFailure(retrofit2.Call<JobListResponse> call, Throwable t) {
                // getResources throws IllegalStateException on a detached fragment, so nothing is
                // shown once the fragment is gone.
                if (!isAdded()) return;
                swipeRefresh.setRefreshing(false);
                pDialog.dismiss();
                helper.showErrorDialog((FragmentActivity) getContext(), getResources().getString(R.string.no_internet_connection_header), getResources().getString(R.string.no_internet_connection_text));
            }


        });
    }

    final View.OnClickListener monthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens on today's date, not on the month currently shown.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, final int year, int monthOfYear, int dayOfMonth) {

                    String m;

                    // DatePickerDialog months are zero-based. monthOfYear 2 gives "03", while
                    // monthOfYear 9 skips the padding and gives "10".
                    if (monthOfYear < 9) {
                        m = "0" + (monthOfYear + 1);
                    } else {
                        m = String.valueOf(monthOfYear + 1);
                    }

                    String y = year + "-" + m;
                    String month = helper.formatMonth(y);
                    monthEdit.setText(month);
                    // The day part is always 01, whatever day was picked.
                    selectedDate = year + "-" + m + "-01";
                    loadTrips();
                }
            }, year, month, day);
            datePickerDialog.setTitle("กรุณาเลือกวันที่ค่ะ");
            datePickerDialog.show();
        }
    };

    // DayAdapter shows one row per job, with no month headers; select the row of today's job
    private void highlightSelectedTrip(JobListResponse info) {
        // Positions match DayAdapter's rows: the job at index i sits at row i. If several jobs
        // carry todayFlag 1, the last one wins; if none does, the selection is left as it was.
        int currentMonth = 0;
        int currentYear = 0;
        int position = 0;

        for (int i = 0; i < info.getJobs().size(); i++) {
            // getGoDate must have the year before the first "-" and the month after it; a value
            // without "-" makes dateStr[1] throw.
            String[] dateStr = info.getJobs().get(i).getGoDate().split("-");
            int mm = Integer.parseInt(dateStr[1]);
            int yy = Integer.parseInt(dateStr[0]);

            // A change of year resets currentMonth, so the same month number in the next year
            // still starts its own group.
            if (currentMonth == 0) {
                currentYear = yy;
            } else {
                if (currentYear != yy) {
                    currentYear = yy;
                    currentMonth = 0;
                }
            }

            if (mm != currentMonth) {
                currentMonth = mm;

                if (info.getJobs().get(i).getTodayFlag().equals(1)) {
                    // position equals i in both branches. With todayFlag 1 on the third job, row 2
                    // is selected.
                    listView.setSelection(position);
                }


            } else {
                if (info.getJobs().get(i).getTodayFlag().equals(1)) {
                    listView.setSelection(position);
                }
            }

            position++;

        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for setupViews, which runs later from onCreateView.
        this.context = context;
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_calendar_close_job, container, false);
        // Runs on every view creation, so helper, the adapter and all listeners are rebuilt each
        // time.
        setupViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches with the current selectedDate, so a month picked earlier stays in effect.
        loadTrips();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
