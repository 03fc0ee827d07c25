/*
 * Lets the driver send a free-text report for the current trip. onCreateView reads the driver's id
 * from the "Login" preferences and the trip id from the host activity's intent, then wires the
 * send button; sendEmergency relies on those fields being set first. A send with text shows a
 * progress dialog and posts trip id, driver id and text through the trip service asynchronously.
 * The reply either clears the field and shows a success dialog, shows a warning, shows the raw
 * error body, or shows a no-connection dialog on network failure.
 */
package com.jalromex.tip_driver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.RecordListResponse;

import library.prefs.shared.factory.PrefsFactory;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The driver writes what happened on the trip (the host's "trip_id" extra) and sends it.
 */
public class EmergencyFragment extends Fragment {
    private UiHelper helper;
    private EditText detailInput;
    private String userId;
    private String tripId;

    public static EmergencyFragment newInstance() {
        return new EmergencyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emergency, container, false);
        helper = new UiHelper();

        // The driver id is "" when nobody has logged in, and that empty id is still sent.
        PrefsFactory.Builder builder = PrefsFactory.with(getContext(), "Login");
        builder.setContext(getContext());
        userId = builder.build().getString("user_id", "");
        // This is null when the host activity was started without a "trip_id" extra.
        tripId = getActivity().getIntent().getStringExtra("trip_id");

        detailInput = (EditText) view.findViewById(R.id.emergency_detail_et);
        view.findViewById(R.id.emergency_send_btn).setOnClickListener(v -> sendEmergency());
        return view;
    }

    private void sendEmergency() {
        // Trimming makes text of only spaces count as empty, so it gets the warning instead of
        // being sent.
        String detail = detailInput.getText().toString().trim();
        if (detail.equals("")) {
            helper.showWarning(getActivity(), "Warning !", "กรุณาระบุเหตุฉุกเฉินที่เกิดขึ้น");
            return;
        }
        // Kept final so both callbacks can close this dialog; it cannot be cancelled by the user.
        final SweetAlertDialog loadDialog = helper.showProgressDialog(getActivity(), "Sending", "Wait For Send...");
        Call<RecordListResponse> call = ApiServiceLocator.getInstance().getTripService().sendEmergency(tripId, userId, detail);
        // Retrofit runs the request off the main thread and calls back on it, so the callbacks may
        // touch views.
        call.enqueue(new Callback<RecordListResponse>() {
            @Override
            public void onResponse(Call<RecordListResponse> call, Response<RecordListResponse> response) {
                // Closed first so that every outcome below leaves no progress dialog on screen.
                loadDialog.dismiss();
                if (!response.isSuccessful()) {
                    try {
                        // A non-2xx reply has no parsed body, so its raw text goes to a toast; if
                        // reading it fails, it is only logged.
                        helper.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                RecordListResponse body = response.body();
                // Both outcomes show the text of the first item, so the server's message appears
                // whether the status is "success" or not.
                if (body.getStatus().equals("success")) {
                    detailInput.setText("");
                    helper.showSuccessDialog(getActivity(), "สำเร็จ", body.getItems().get(0).getStatusText());
                } else {
                    helper.showWarning(getActivity(), "Warning !", body.getItems().get(0).getStatusText());
                }
            }

            @Override
            public void onFailure(Call<RecordListResponse> call, Throwable t) {
                // getResources needs an attached fragment, so nothing is shown once the screen has
                // left.
                if (!isAdded()) return;
                loadDialog.dismiss();
                helper.showAlertDialog(getActivity(), getResources().getString(R.string.no_internet_connection_header), getResources().getString(R.string.no_internet_connection_text));
            }
        });
    }
}
