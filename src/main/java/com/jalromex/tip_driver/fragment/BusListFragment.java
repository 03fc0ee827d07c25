/*
 * Shows the bus trips returned by the route service in a list and opens a trip's detail screen
 * when a row is tapped. initViews wires the list and the swipe-to-refresh layout, then starts the
 * first load, and each swipe repeats loadBuses. A reply whose status is "success" is stored in the
 * ConfigHolder singleton and the adapter is notified. The click handler indexes that same stored
 * trip list, so row positions and stored trips stay in step. onAttach runs before onCreateView, so
 * activity is already set when loadBuses opens its progress dialog.
 */
package com.jalromex.tip_driver.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.activity.BusWayDetailActivity;
import com.jalromex.tip_driver.adapter.BusListAdapter;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.context.ConfigHolder;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.BusTrip;
import com.jalromex.tip_driver.model.BusTripListResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusListFragment extends Fragment {

    /**
     * Host activity, captured in onAttach and used as the owner of the progress dialog in
     * loadBuses.
     */
    private Activity activity;

    private ListView listView;
    private BusListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private UiHelper helper;

    public BusListFragment() {
        // Required empty public constructor
    }

    /**
     * helper is created first because loadBuses, called at the end of this method, needs it for
     * the progress dialog and error messages.
     */
    private void initViews(View view) {
        helper = new UiHelper();

        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new BusListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(() -> refresh());

        loadBuses();
    }

    // Load new data
    private void refresh() {
        loadBuses();
    }

    // Item clicks handle
    final AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> onBusItemClick(parent, view, position, id);

    private void onBusItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position at or past the end of the stored trip list is ignored, so tapping a row that
        // no longer has a trip opens nothing.
        if (position < ConfigHolder.getInstance().getResponse().getBusTrips().size()) {
            BusTrip bus = ConfigHolder.getInstance().getResponse().getBusTrips().get(position);

            Intent intent = new Intent(getContext(), BusWayDetailActivity.class);
            intent.putExtra("bus_id", bus.getUserId());
            intent.putExtra("bus_no", bus.getBusNo());
            intent.putExtra("bus_name", bus.getBusName());
            intent.putExtra("station_id", bus.getStationId());
            // Origin and destination are joined into one label, so "A" and "B" become "A -> B".
            intent.putExtra("bus_detail", bus.getOrigin() + " -> " + bus.getDestination());
            // 2 = bus list
            intent.putExtra("from_page", "2");
            startActivity(intent);
        }
    }

    // Get data from server
    private void loadBuses() {
        // Each path of the callback below dismisses this dialog: a successful reply, an error
        // reply and a failed request.
        final SweetAlertDialog loadDialog = helper
                .showProgressDialog(activity, "Loading", "Wait For Loading...");

        Call<BusTripListResponse> call = ApiServiceLocator.getInstance()
                .getRouteService()
                .getBusList("1");
        call.enqueue(new Callback<BusTripListResponse>() {
            @Override
            public void onResponse(Call<BusTripListResponse> call, Response<BusTripListResponse> response) {
                // The swipe spinner is stopped before any other check, so it ends on good and bad
                // replies alike.
                refreshLayout.setRefreshing(false);

                if (response.isSuccessful()) {
                    BusTripListResponse responseBody = response.body();
                    // A body whose status is not "success" is dropped. The stored response and the
                    // list stay as they were, and no message is shown.
                    if (responseBody.getStatus().equals("success")) {
                        ConfigHolder.getInstance().setResponse(responseBody);
                        adapter.notifyDataSetChanged();

                    }
                    loadDialog.dismiss();
                } else {
                    loadDialog.dismiss();
                    try {
                        // For a non-2xx reply the raw error body text is shown. Reading it can
                        // throw IOException, which is only logged.
                        helper.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BusTripListResponse> call, Throwable t) {
                loadDialog.dismiss();
                refreshLayout.setRefreshing(false);
                // Network and conversion errors end up here, and the throwable's text is shown as
                // the message.
                helper.showErrorMessage(t.toString());
            }
        });
    }

    /**
     * The arguments bundle is left empty because nothing in this fragment reads arguments.
     */
    public static BusListFragment newInstance() {
        BusListFragment fragment = new BusListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_list, container, false);
        initViews(view);
        return view;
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
