/*
 * Lists the jobs for the user_id kept in the "Login" preferences, fetched with timespan "0" and an
 * empty date, with a header row placed before each new month. loadTrips stores a "success" reply
 * in the CartHolder singleton, refreshes the MonthGridAdapter, selects today's job, and rebuilds
 * rowTypes and headerCount, which map list rows back to jobs. onTripItemClick uses that map to
 * turn a tapped job row into a job index and opens DriverMapRouteActivity with the job's details.
 * A tap on a header row does nothing. Any other status clears CartHolder and shows the not-found
 * message with a reload button.
 */
package com.jalromex.tip_driver.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.jalromex.tip_driver.adapter.MonthGridAdapter;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.context.CartHolder;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.JobInfo;
import com.jalromex.tip_driver.model.JobListResponse;

import library.prefs.shared.factory.PrefsFactory;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;

public class CalendarFragment extends Fragment {

    private Context context;
    private String userId;

    private SwipeRefreshLayout swipeRefresh;

    private TextView notFoundText;
    private Button reloadButton;

    private ListView listView;
    private MonthGridAdapter adapter;

    private UiHelper helper;

    /**
     * Number of month header rows in the latest successful list, so the row count is the job count
     * plus headerCount.
     */
    private int headerCount;

    /**
     * One entry per list row: the month number (1 to 12) for a header, 0 for a job. It stays null
     * until the first "success" reply.
     */
    private ArrayList<Integer> rowTypes;

    public CalendarFragment() {
        // Required empty public constructor
    }

    /**
     * Called from onCreateView after onAttach has set context. helper comes first because the
     * listeners and loadTrips use it.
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
        FloatingActionButton createTripButton = (FloatingActionButton) view.findViewById(R.id.create_trip_btn);

        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new MonthGridAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        notFoundText.setText("ไม่พบข้อมูลตารางงานของท่าน");
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts context to FragmentActivity, so the host must be one.
                helper.showTimedLoading((FragmentActivity) context, "Loading", "Wait For Loading...", 3000);
                loadTrips();
            }
        });

        createTripButton.show();
        helper.applyFont(notFoundText, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.text_24_size));

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTrips();
            }
        });

        createTripButton.setOnClickListener(createTripClickListener);

        // First fetch; onResume fetches again each time the fragment is resumed.
        loadTrips();

        CartHolder.getInstance();

    }

    private void onCreateTripClicked(View v) {
        Intent intent = new Intent(context, CreateTripActivity.class);
        startActivity(intent);
    }

    final View.OnClickListener createTripClickListener = this::onCreateTripClicked;

    private void onTripItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Acts only on positions inside the row range whose rowTypes entry is 0, i.e. job rows.
        if (position < (CartHolder.getInstance().getResponse().getJobs().size() + headerCount) && rowTypes.get(position).equals(0)) {
            // Count the month header rows up to this position to get the job index
            int headersBefore = 0;

            // With rowTypes [3, 0, 0, 4, 0] and position 4, the headers at 0 and 3 are counted.
            // That makes headersBefore 2 and the job index 2, the third job.
            for (int i = 0; i <= position; i++) {
                // Header entries are month numbers 1 to 12, so any non-zero value marks a header.
                if (!rowTypes.get(i).equals(0)) {
                    headersBefore++;
                }
            }

            // Subtracting the headers at or before the row gives the job's index in the CartHolder
            // list.
            JobInfo info = CartHolder.getInstance().getResponse().getJobs().get(position - headersBefore);
            Intent intent = new Intent(getContext(), DriverMapRouteActivity.class);
            intent.putExtra("user_id", info.getUserId());
            intent.putExtra("trip_id", info.getJobId());
            intent.putExtra("start_address", info.getStartAddress());
            intent.putExtra("origin", info.getOrigin());
            intent.putExtra("end_address", info.getEndAddress());
            intent.putExtra("destination", info.getDestination());
            intent.putExtra("trip_date", info.getGoDay() + " " + info.getGoDateNum() + " " + info.getGoMonth() + " " + info.getGoYear());
            intent.putExtra("trip_time", info.getGoTime());
            intent.putExtra("seats", info.getSeats());
            intent.putExtra("now_seats", info.getNowSeats());
            intent.putExtra("left_seats", info.getLeftSeats());
            intent.putExtra("bus_plateno", info.getBusPlateNo());
            // getProcesses and getProcessNext need two entries each, and getProcessActions needs
            // one, or get throws IndexOutOfBoundsException.
            intent.putExtra("process", info.getProcesses().get(0));
            intent.putExtra("process_text", info.getProcesses().get(1));
            intent.putExtra("process_next", info.getProcessNext().get(0));
            intent.putExtra("process_next_text", info.getProcessNext().get(1));
            intent.putExtra("process_action", info.getProcessActions().get(0));
            intent.putExtra("company_id", info.getCompanyId());
            intent.putExtra("admin_name", info.getAdminName());

            // These four extras are always sent as empty strings from this screen.
            intent.putExtra("obid","");
            intent.putExtra("waitJobCount","");
            intent.putExtra("allJobCount","");
            intent.putExtra("jobCountText","");


            intent.putExtra("jobNameText", info.getJobName());
            intent.putExtra("trip_date_real", info.getGoDate());
            intent.putExtra("distanct_wait_job_receive", info.getDistanceWaitJobReceive());
            startActivity(intent);
        }
    }

    // Click คลิกเลือกงาน
    final AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> onTripItemClick(parent, view, position, id);

    // Factory method to create a new instance of this fragment.
    public static CalendarFragment newInstance() {
        // The arguments bundle is empty; nothing in this class reads it.
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each call opens its own progress dialog, closed in the callback. Retrofit delivers the
     * callbacks on the Android main thread.
     */
    private void loadTrips() {
        SweetAlertDialog pDialog = helper.showProgressDialog(getActivity(), "Loading", "Wait For Loading...");

        // Timespan "0" with an empty date, so the request is not tied to a picked month.
        String timespan = "0";
        String date = "";

        ApiServiceLocator.getInstance().getApi().getJobList(userId, timespan, date).enqueue(new retrofit2.Callback<JobListResponse>() {
            @Override
            public void onResponse(retrofit2.Call<JobListResponse> call, Response<JobListResponse> response) {
                swipeRefresh.setRefreshing(false);
                if (response.isSuccessful()) {
                    JobListResponse info = response.body();
                    if (info.getStatus().equals("success")) {
                        notFoundText.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.GONE);
                        swipeRefresh.setVisibility(View.VISIBLE);
                        // onTripItemClick reads jobs from CartHolder, so row taps match this
                        // reply.
                        CartHolder.getInstance().setResponse(info);
                        adapter.notifyDataSetChanged();
                        // highlightSelectedTrip works out header positions from the jobs itself
                        // and does not read rowTypes, so calling it before rowTypes is rebuilt is
                        // harmless.
                        highlightSelectedTrip(info);

                        // Row types: the month number for a header row, 0 for a job row
                        headerCount = 0;
                        // A new list and a zeroed headerCount on each success keep rows from the
                        // previous reply from piling up.
                        rowTypes = new ArrayList<>();
                        int currentMonth = 0;
                        int currentYear = 0;

                        for (int i = 0; i < CartHolder.getInstance().getResponse().getJobs().size(); i++) {
                            String[] dateStr = CartHolder.getInstance().getResponse().getJobs().get(i).getGoDate().split("-");
                            int mm = Integer.parseInt(dateStr[1]);
                            int yy = Integer.parseInt(dateStr[0]);

                            // Months are never 0, so the first job always starts a header. A year
                            // change resets currentMonth, so month 5 of one year followed by month
                            // 5 of the next still gets a fresh header.
                            if (currentMonth == 0) {
                                currentYear = yy;
                            } else {
                                if (currentYear != yy) {
                                    currentYear = yy;
                                    currentMonth = 0;
                                }
                            }

                            // Jobs in months 3, 3 and 4 give rowTypes [3, 0, 0, 4, 0] and
                            // headerCount 2.
                            if (mm != currentMonth) {
                                currentMonth = mm;
                                headerCount++;
                                rowTypes.add(mm);
                                rowTypes.add(0);
                            } else {
                                rowTypes.add(0);
                            }
                        }
                    } else {
                        // Emptied so no earlier response is left in CartHolder for row taps to
                        // read.
                        CartHolder.getInstance().clear();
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

    // Each new month adds a header row before its jobs; select the row of today's job
    private void highlightSelectedTrip(JobListResponse info) {
        // position counts list rows, not jobs. It steps once more for each header, matching the
        // layout built into rowTypes.
        int currentMonth = 0;
        int currentYear = 0;
        int position = 0;

        for (int i = 0; i < info.getJobs().size(); i++) {
            String[] dateStr = info.getJobs().get(i).getGoDate().split("-");
            int mm = Integer.parseInt(dateStr[1]);
            int yy = Integer.parseInt(dateStr[0]);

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
                // Skips the header row. For months 3, 3 and 4 with todayFlag 1 on the third job,
                // position goes to 4, the job row after the second header.
                position++;

                if (info.getJobs().get(i).getTodayFlag().equals(1)) {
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
        Activity activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        // Runs on every view creation, so helper, the adapter and all listeners are rebuilt each
        // time.
        setupViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on each resume, so rowTypes and headerCount are rebuilt from the new reply.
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
