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
import com.jalromex.tip_driver.adapter.ScheduleAdapter;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.context.OrderHolder;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.ResultListResponse;
import com.jalromex.tip_driver.model.TripDetail;

import library.prefs.shared.factory.PrefsFactory;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the driver's trips with a header row before each group of trips sharing a date key.
 * Tapping a trip row opens DriverMapRouteActivity for that trip. The row layout is kept in
 * rowTypes, which is rebuilt on each successful load.
 */
public class CalendarFragment2 extends Fragment {

    private SwipeRefreshLayout refreshLayout;
    private TextView notFoundText;
    private Button reloadButton;
    private OrderHolder tripData;

    private Context context;

    private ListView listView;

    /**
     * Number of header rows in the list. Together with the results size it bounds the click
     * positions that map to a trip.
     */
    private int headerCount;

    private ScheduleAdapter adapter;
    private UiHelper utils;

    private String userId;

    /**
     * Holds one entry per list row: a non-zero month number marks a header row and 0 marks a trip
     * row. It stays null until the first successful load.
     */
    private ArrayList<Integer> rowTypes;

	/*
     * Function: onCreateView
	 * 
	 * Parameters:
	 * inflater - Inflater
	 * container - ViewGroup
     * savedInstanceState - Bundle
	 * 
	 * Returns: Empty
	 * 
	 * Description: Set layout
	 */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_calendar, container, false);

        initViews(v);

        return v;
    }

	/*
     * Function: initViews
	 * 
	 * Parameters:
	 * view - view
	 * 
	 * Returns: Empty
	 * 
	 * Description: Init view
	 */

    private void initViews(View view) {
        utils = new UiHelper();

        // font default
        String fontPath = "fonts/Kanit-Bold.ttf";
        // context is set in onAttach, which runs before onCreateView, so it is non-null here.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
        // SharedPreference Data
        PrefsFactory.Builder session = PrefsFactory.with(context, "Login");
        session.setContext(context);
        session.setEnabled(true);
        // Empty string when no user is stored; it is sent as-is to getTrips.
        userId = session.build().getString("user_id", "");

        notFoundText = (TextView) view.findViewById(R.id.not_found_alert_tv);
        reloadButton = (Button) view.findViewById(R.id.reload_btn);
        listView = (ListView) view.findViewById(R.id.listView);

        // Set adapter
        adapter = new ScheduleAdapter();
        listView.setAdapter(adapter);

        // Set listener
        listView.setOnItemClickListener(itemClickListener);

        notFoundText.setText("ไม่พบข้อมูล"+getResources().getString(R.string.wait_job_tab)+"รอดำเนินการ");

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading alert box
                utils.showTimedLoading((FragmentActivity) context, "Loading", "Wait For Loading...", 3000);
                // Load trip data
                loadTrips();
            }
        });

        FloatingActionButton createTripButton = view.findViewById(R.id.create_trip_btn);
        createTripButton.show();

        // Set font
        utils.applyFont(notFoundText, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.text_24_size));

        // SwipeRefreshLayout
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reload trip data
                loadTrips();
            }
        });

        createTripButton.setOnClickListener(createTripClickListener);

        // Load data
        loadTrips();

        // Get order holder
        tripData = OrderHolder.getInstance();
    }

	/*
     * Variable: createTripClickListener
	 * 
	 * Description: setOnClickListener
	 */

    final View.OnClickListener createTripClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openCreateTrip(v);
        }
    };

	/*
     * Function: openCreateTrip
	 * 
	 * Parameters:
	 * view - view
	 * 
	 * Returns: Empty
	 * 
	 * Description: Go to create trip
	 */

    private void openCreateTrip(View view) {

			Intent intent = new Intent(context, CreateTripActivity.class);
			startActivity(intent);

    }

	/*
     * Variable: itemClickListener
	 * 
	 * Description: setOnItemClickListener
	 */

    final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onTripItemClick(parent, view, position, id);
        }
    };

	/*
     * Function: onTripItemClick
	 * 
	 * Parameters:
	 * parent - AdapterView
	 * view - View
	 * position - Index of listView
	 * id - Row id
	 * 
	 * Returns: Empty
	 * 
	 * Description: Go to trip detail
	 */

    private void onTripItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Check position; rows that a new screen shows from the holder before its own load are
        // not mapped yet
        if (rowTypes != null && position < OrderHolder.getInstance().getResponse().getResults().size() + headerCount && rowTypes.get(position).equals(0)) {

            // Get header
            int headersBefore = 0;
            // Counts header rows up to and including position, and subtracting them gives the
            // index into results. Example: with rowTypes [5,0,0,6,0], position 4 has two
            // headers at or before it, so it maps to results index 2.
            for (int i = 0; i <= position; i++) {
                if (!rowTypes.get(i).equals(0)) {
                    headersBefore++;
                }
            }

            // Get trip data
            TripDetail thisTrip = OrderHolder.getInstance().getResponse().getResults().get(position - headersBefore);

            // Open route map for this trip
            Intent intent = new Intent(getContext(), DriverMapRouteActivity.class);
			intent.putExtra("user_id", "");
			intent.putExtra("trip_id", thisTrip.getObid());
			intent.putExtra("start_address", thisTrip.getStartAddress());
			intent.putExtra("origin", thisTrip.getOrigin());
			intent.putExtra("end_address", thisTrip.getEndAddress());
			intent.putExtra("destination", thisTrip.getDestination());
			// The date is sent as one space-separated string of weekday, day, month and year
			// texts.
			intent.putExtra("trip_date", thisTrip.getGoDay() + " " + thisTrip.getGoDateNum() + " " + thisTrip.getGoMonth() + " " + thisTrip.getGoYear());
			intent.putExtra("trip_time", thisTrip.getGoTime());
			intent.putExtra("seats", thisTrip.getSeats());
			intent.putExtra("now_seats", thisTrip.getNowSeats());
			intent.putExtra("left_seats", thisTrip.getLeftSeats());
			intent.putExtra("bus_plateno", thisTrip.getBusPlateNo());
			// Process and processNext must hold at least two entries and processAction at least
			// one, or get throws.
			intent.putExtra("process", thisTrip.getProcesses().get(0));
			intent.putExtra("process_text", thisTrip.getProcesses().get(1));
			intent.putExtra("process_next", thisTrip.getProcessNext().get(0));
			intent.putExtra("process_next_text", thisTrip.getProcessNext().get(1));
			intent.putExtra("process_action", thisTrip.getProcessActions().get(0));
			intent.putExtra("company_id", thisTrip.getCompanyId());
			intent.putExtra("admin_name", thisTrip.getAdminName());
			intent.putExtra("obid", thisTrip.getObid());
			intent.putExtra("waitJobCount", thisTrip.getWaitJobCount());
			intent.putExtra("allJobCount", thisTrip.getAllJobCount());
			intent.putExtra("jobCountText", thisTrip.getJobCountText());
			intent.putExtra("jobNameText", thisTrip.getJobName());
			intent.putExtra("trip_date_real", thisTrip.getGoDate());
			intent.putExtra("distanct_wait_job_receive", thisTrip.getDistanceWaitJobReceive());
			startActivity(intent);
        }
    }

    /**
     * The public no-argument constructor lets the system recreate the fragment.
     */
    public CalendarFragment2() {
    }

    public static CalendarFragment2 newInstance() {
        CalendarFragment2 fragment = new CalendarFragment2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

	/*
     * Function: onActivityCreated
	 * 
	 * Parameters:
	 * savedInstanceState - Bundle
	 * 
	 * Returns: Empty
	 * 
	 * Description: Called when activity created
	 */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

	/*
     * Function: onAttach
	 * 
	 * Parameters:
	 * context - Context
	 * 
	 * Returns: Empty
	 * 
	 * Description: Called when activity attach
	 */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        Activity activity = (Activity) context;
    }

	/*
     * Function: onSaveInstanceState
	 * 
	 * Parameters:
	 * outState - Out data
	 * 
	 * Returns: Empty
	 * 
	 * Description: Called when save instance state
	 */

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	/*
     * Function: onStart
	 * 
	 * Parameters: Empty
	 * 
	 * Returns: Empty
	 * 
	 * Description: Called when start activity
	 */

    @Override
    public void onStart() {
        super.onStart();
    }

	/*
     * Function: onResume
	 * 
	 * Parameters: Empty
	 * 
	 * Returns: Empty
	 * 
	 * Description: Called when resume activity
	 */

    @Override
    public void onResume() {
        // Reloading here refreshes the list on return from CreateTripActivity or the route screen.
        super.onResume();

        // Load trip data
        loadTrips();
    }

	/*
     * Function: onStop
	 * 
	 * Parameters: Empty
	 * 
	 * Returns: Empty
	 * 
	 * Description: Called when stop activity
	 */

    @Override
    public void onStop() {
        super.onStop();
    }

	/*
     * Function: loadTrips
	 * 
	 * Parameters: Empty
	 * 
	 * Returns: Empty
	 * 
	 * Description: Load trip data
	 */

    private void loadTrips() {

        // Loading alert box
        final SweetAlertDialog progressDialog = utils.showProgressDialog(getActivity(),
                "Loading", "Wait For Loading...");

        // Service
        Call<ResultListResponse> tripsCall = ApiServiceLocator.getInstance().getConfigService().getTrips(userId);

        // Retrofit runs these callbacks on the main thread on Android, so views are updated
        // directly. The progress dialog is dismissed on every path of both callbacks.
        tripsCall.enqueue(new Callback<ResultListResponse>() {

            @Override
            public void onResponse(Call<ResultListResponse> call, Response<ResultListResponse> response) {

                // Stop refresh layout
                refreshLayout.setRefreshing(false);

                if (response.isSuccessful()) {
                    ResultListResponse resultResponse = response.body();

                    // Check request
                    if (resultResponse.getStatus().equals("success")) {
                        // Hide not found alert
                        notFoundText.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.GONE);

                        refreshLayout.setVisibility(View.VISIBLE);

                        // Set feeds data
                        OrderHolder.getInstance().setResponse(resultResponse);

                        // Refresh data
                        adapter.notifyDataSetChanged();

                        // scroll to item date current
                        scrollToSelected(resultResponse);

                        // Set header count
                        headerCount = 0;
                        // Each tripDateReal must split on "-" into at least two integer fields, or
                        // parsing throws. A header opens when field 1 differs from the previous
                        // trip's field 1. A change in field 0 resets currentMonth to 0, which
                        // forces a header even when field 1 repeats.
                        rowTypes = new ArrayList<>();
                        int currentMonth = 0, currentYear = 0;
                        for (int i = 0; i < OrderHolder.getInstance().getResponse().getResults().size(); i++) {
                            String[] checkDate = OrderHolder.getInstance().getResponse().getResults().get(i).getGoDate().split("-");
                            int month = Integer.parseInt(checkDate[1]);
                            if (currentMonth == 0) {
                                currentYear = Integer.parseInt(checkDate[0]);
                            } else {
                                if (currentYear != Integer.parseInt(checkDate[0])) {
                                    currentYear = Integer.parseInt(checkDate[0]);
                                    currentMonth = 0;
                                }
                            }

                            // A new group adds two entries, the header and its first trip, so the
                            // list ends with results size plus headerCount entries. Example:
                            // field-1 values 5, 5, 6 give [5,0,0,6,0] and headerCount 2.
                            if (month != currentMonth) {
                                headerCount++;
                                currentMonth = month;
                                rowTypes.add(month);
                                rowTypes.add(0);
                            } else {
                                rowTypes.add(0);
                            }
                        }
                    } else {
                        // Reset order holder
                        OrderHolder.getInstance().clear();
                        notFoundText.setVisibility(View.VISIBLE);
                        reloadButton.setVisibility(View.VISIBLE);

                        refreshLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Error
                    try {
                        // Non-2xx responses leave the list and the holder as they were.
                        utils.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Stop loading
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResultListResponse> call, Throwable t) {
                if (!isAdded()) return;
                // Stop refresh layout
                refreshLayout.setRefreshing(false);

                // Stop loading
                progressDialog.dismiss();

                // Any failure, not only a lost connection, shows the no-internet dialog. The cast
                // requires a FragmentActivity host.
                utils.showErrorDialog((FragmentActivity) getContext(), getResources().getString(R.string.no_internet_connection_header), getResources().getString(R.string.no_internet_connection_text));
            }
        });
    }

    /**
     * Scrolls to the trip flagged with todayFlag 1, grouping the same way as onResponse so
     * the row index counts header rows. If several trips are flagged, the last one wins. Example:
     * with field-1 values 5, 5, 6 and the third trip flagged, row 4 is selected.
     */
    private void scrollToSelected(ResultListResponse resultResponse) {
        int currentMonth = 0, currentYear = 0, indexList = 0;
        for (int i = 0; i < resultResponse.getResults().size(); i++) {
            String[] checkDate = resultResponse.getResults().get(i).getGoDate().split("-");
            int month = Integer.parseInt(checkDate[1]);
            if (currentMonth == 0) {
                currentYear = Integer.parseInt(checkDate[0]);
            } else {
                if (currentYear != Integer.parseInt(checkDate[0])) {
                    currentYear = Integer.parseInt(checkDate[0]);
                    currentMonth = 0;
                }
            }

            if (month != currentMonth) {
                currentMonth = month;
                // The header takes this index and its trip row takes the next one.
                indexList++;
                if (resultResponse.getResults().get(i).getTodayFlag().equals(1)) {
                    listView.setSelection(indexList);
                }
            } else {
                if (resultResponse.getResults().get(i).getTodayFlag().equals(1)) {
                    listView.setSelection(indexList);
                }
            }
            indexList++;
        }
    }

}
