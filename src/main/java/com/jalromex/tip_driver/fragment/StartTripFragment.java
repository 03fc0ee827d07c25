/*
 * Leads a driver through the early steps of a trip and hands the trip over to the map screen once
 * it reaches step 3. initViews reads the user id from the "Login" preferences and the trip data
 * from the host activity's launching intent, and the numeric string in process chooses the path.
 * Below 3, or at 6 and above, it fills the detail views and shows a step button. From 3 to 5 it
 * forwards the trip data straight to DriverMapRouteActivity. A button press opens a confirm dialog
 * whose OK runs updateProcess, which raises process by one, sends it to the history service and
 * undoes the raise if the update does not succeed.
 */
package com.jalromex.tip_driver.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.activity.DriverMapRouteActivity;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.context.ContextHolder;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.ProcessStepResponse;

import library.prefs.shared.factory.PrefsFactory;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartTripFragment extends Fragment {
    /**
     * Set in onAttach. Used for the preferences, the confirm dialog and the map intents.
     */
    private Context context;

    private UiHelper helper;

    private TextView startLocationTv;
    private TextView endLocationTv;
    private TextView seatsTv;
    private TextView tripDateTv;
    private TextView tripTimeTv;

    private String userId;
    private String tripId;
    private String startAddress;
    private String origin;
    private String endAddress;
    private String destination;
    private String tripDate;
    private String tripTime;
    /**
     * Current trip step as a decimal string. It is parsed with Integer.valueOf in several places,
     * so it must always hold an integer. updateProcess changes it before the request and puts it
     * back on failure.
     */
    private String process;
    private String seats;
    private String companyId;
    private String adminName;

    private ImageButton startButton;

    public StartTripFragment() {
        // Required empty public constructor
    }

    private void initViews(View view) {
        helper = new UiHelper();

        PrefsFactory.Builder builder = PrefsFactory.with(context, "Login");
        builder.setContext(context);
        SharedPreferences settings = builder.build();
        userId = settings.getString("user_id", "");
        settings.getString("bus_id", "");
        settings.getString("employee_id", "");
        settings.getString("bus_no", "");

        // Trip data comes from the host activity's intent extras, not from the fragment's
        // arguments, so the activity must be launched with extras.
        Bundle bundle = getActivity().getIntent().getExtras();

        tripId = bundle.getString("trip_id", "");
        startAddress = bundle.getString("start_address", "");
        origin = bundle.getString("origin", "");
        endAddress = bundle.getString("end_address", "");
        destination = bundle.getString("destination", "");
        tripDate = bundle.getString("trip_date", "");
        tripTime = bundle.getString("trip_time", "");
        seats = bundle.getString("seats", "");
        bundle.getString("now_seats", "");
        bundle.getString("left_seats", "");
        // Passed on to the map screen, whose chat icon reads them.
        companyId = bundle.getString("company_id", "");
        adminName = bundle.getString("admin_name", "");

        // A missing or non-numeric process extra makes the Integer.valueOf calls below throw
        // NumberFormatException.
        process = bundle.getString("process", "");

        // Steps 0 to 2, and 6 or more, stay on this screen, while 3, 4 and 5 go to the map. For
        // example, "1" shows the details with the load icon, "4" opens the map at once, and "6"
        // shows the details with a faded, disabled button.
        if (Integer.valueOf(process) < 3 || Integer.valueOf(process) >= 6) {
            startLocationTv = (TextView) view.findViewById(R.id.start_location_tv);
            endLocationTv = (TextView) view.findViewById(R.id.end_location_tv);
            seatsTv = (TextView) view.findViewById(R.id.seats_tv);
            tripDateTv = (TextView) view.findViewById(R.id.trip_date);
            tripTimeTv = (TextView) view.findViewById(R.id.trip_time_tv);

            // Each text view gets the bold main font at a size from the dimension resources: h3
            // for both addresses, the price size for seats, and h1 for date and time.
            helper.applyFont(startLocationTv,
                    getResources().getString(R.string.font_main_bold),
                    getResources().getDimension(R.dimen.scb_size_h3));

            helper.applyFont(endLocationTv,
                    getResources().getString(R.string.font_main_bold),
                    getResources().getDimension(R.dimen.scb_size_h3));

            helper.applyFont(seatsTv,
                    getResources().getString(R.string.font_main_bold),
                    getResources().getDimension(R.dimen.scb_size_for_price));

            helper.applyFont(tripDateTv,
                    getResources().getString(R.string.font_main_bold),
                    getResources().getDimension(R.dimen.scb_size_h1));

            helper.applyFont(tripTimeTv,
                    getResources().getString(R.string.font_main_bold),
                    getResources().getDimension(R.dimen.scb_size_h1));

            startLocationTv.setText(startAddress);
            endLocationTv.setText(endAddress);
            tripDateTv.setText(tripDate);
            tripTimeTv.setText(tripTime);
            seatsTv.setText(seats);

            startButton = (ImageButton) view.findViewById(R.id.start_btn);
            // Sets the icon for the current step. For step 6 and up it also disables the button,
            // so the click listener set next never fires.
            updateStartButtonIcon(process);

            // Off until the dialog is cancelled or the update ends, so one step is sent at a time.
            startButton.setOnClickListener(v -> {
                startButton.setEnabled(false);
                showConfirmDialog(v);
            });
        } else {
            // The detail views are not bound on this path. The fragment still returns its inflated
            // view while the map screen starts.
            Intent locationIntent = new Intent(context, DriverMapRouteActivity.class);
            locationIntent.putExtra("user_id", userId);
            locationIntent.putExtra("trip_id", tripId);
            locationIntent.putExtra("start_address", startAddress);
            locationIntent.putExtra("origin", origin);
            locationIntent.putExtra("end_address", endAddress);
            locationIntent.putExtra("destination", destination);
            locationIntent.putExtra("trip_date", tripDate);
            locationIntent.putExtra("trip_time", tripTime);
            locationIntent.putExtra("process", process);
            locationIntent.putExtra("company_id", companyId);
            locationIntent.putExtra("admin_name", adminName);
            startActivity(locationIntent);
        }
    }

    /**
     * OK hands on to updateProcess, which decides whether to re-enable the button. Cancel
     * re-enables it here, so backing out never leaves the button stuck disabled.
     */
    private void showConfirmDialog(View v) {
        final SweetAlertDialog alertDialog = new SweetAlertDialog(context);

        alertDialog.setTitleText("");
        alertDialog.setContentText(getResources().getString(R.string.dialog_message_mian_text));
        alertDialog.setConfirmText(getResources().getString(R.string.ok_btn_text));
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                alertDialog.dismiss();

                updateProcess();
            }
        });
        alertDialog.setCancelText(getResources().getString(R.string.cancel_btn_text));
        alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                alertDialog.dismiss();
                startButton.setEnabled(true);
            }
        });
        // Styling is applied in onShow because the title, the content and the buttons are looked
        // up from the dialog once it is shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                SweetAlertDialog shownDialog = (SweetAlertDialog) dialog;
                TextView titleText = (TextView) shownDialog.findViewById(R.id.title_text);
                TextView contentText = (TextView) shownDialog.findViewById(R.id.content_text);

                Typeface boldFont = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(),
                        ContextHolder.getInstance().getContext().getString(R.string.font_main_bold));
                // getDimension returns pixels, and dividing by the display density gives the value
                // used as sp. For example, 48 px at density 2.0 becomes 24 sp.
                float boldFontSize = (ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1))
                        / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density;

                titleText.setTypeface(boldFont);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, boldFontSize);
                titleText.setIncludeFontPadding(false);

                Typeface normalFont = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(),
                        ContextHolder.getInstance().getContext().getString(R.string.font_main));
                // The content and both buttons use the same h1 size as the title, only with the
                // regular font.
                float normalFontSize = (ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1))
                        / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density;

                contentText.setTypeface(normalFont);
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalFontSize);
                contentText.setIncludeFontPadding(false);

                Button btn1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btn1.setTypeface(normalFont);
                btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalFontSize);
                btn1.setIncludeFontPadding(false);
                // Context.getColor exists from API 23 (M). Older devices get a fixed parsed colour
                // instead, the same for both buttons.
                btn1.setBackgroundColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextHolder.getInstance().getContext().getColor(R.color.colorPopupOKButton) : Color.parseColor("#B2BB1E"));

                Button btn2 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                btn2.setTypeface(normalFont);
                btn2.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalFontSize);
                btn2.setIncludeFontPadding(false);
                btn2.setBackgroundColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextHolder.getInstance().getContext().getColor(R.color.colorPopupCancelButton) : Color.parseColor("#B2BB1E"));
            }
        });
        alertDialog.show();
    }

    /**
     * The arguments bundle stays empty, because initViews reads the trip data from the activity
     * intent instead.
     */
    public static StartTripFragment newInstance() {
        StartTripFragment fragment = new StartTripFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // Update process to server
    private void updateProcess() {
        final SweetAlertDialog loadDialog = helper.showProgressDialog(getActivity(), "Update", "Wait For Update...");

        // The step is raised before the request so the server receives the new value; for example,
        // "2" becomes "3". Each failure path below subtracts one to restore it, so the local step
        // moves forward only on success.
        Integer nextProcess = Integer.valueOf(process) + 1;
        process = String.valueOf(nextProcess);

        // Update process
        Call<ProcessStepResponse> call = ApiServiceLocator.getInstance().getHistoryService().updateProcess(

                tripId,
                process,
                "");

        // Update process
        call.enqueue(new Callback<ProcessStepResponse>() {
            @Override
            public void onResponse(Call<ProcessStepResponse> call, Response<ProcessStepResponse> response) {
                loadDialog.dismiss();

                // A successful step that reaches 3 leaves the button disabled as this screen hands
                // on to the map. Any other reply enables it again.
                startButton.setEnabled(false);

                if (!response.isSuccessful()) {
                    // Non-2xx reply: the step goes back, the button is re-enabled and the raw
                    // error body is shown. An IOException while reading the body is only logged.
                    process = String.valueOf(Integer.valueOf(process) - 1);
                    startButton.setEnabled(true);
                    try {
                        helper.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                ProcessStepResponse responseBody = response.body();

                // A 2xx reply with a status other than "success" is handled like a failure: a
                // warning alert is shown, the step is rolled back and the button is re-enabled.
                if (!responseBody.getStatus().equals("success")) {
                    helper.showAlertDialog((FragmentActivity) getContext(), "Warning", "ไม่สามารถปรับปรุงข้อมูลสถานะได้");
                    process = String.valueOf(Integer.valueOf(process) - 1);
                    startButton.setEnabled(true);
                    return;
                }

                // Steps 1 and 2 stay here, with the next icon and an enabled button. Reaching 3
                // starts the map screen with the new step, as when "2" becomes "3" after a press
                // on the start-trip icon.
                if (Integer.valueOf(process) < 3) {
                    updateStartButtonIcon(process);
                    startButton.setEnabled(true);
                } else {
                    // Carries the same trip fields as the forward in initViews, but with the step
                    // just confirmed.
                    Intent locationIntent = new Intent(context, DriverMapRouteActivity.class);
                    locationIntent.putExtra("user_id", userId);
                    locationIntent.putExtra("trip_id", tripId);
                    locationIntent.putExtra("start_address", startAddress);
                    locationIntent.putExtra("origin", origin);
                    locationIntent.putExtra("end_address", endAddress);
                    locationIntent.putExtra("destination", destination);
                    locationIntent.putExtra("trip_date", tripDate);
                    locationIntent.putExtra("trip_time", tripTime);
                    locationIntent.putExtra("process", process);
                    locationIntent.putExtra("company_id", companyId);
                    locationIntent.putExtra("admin_name", adminName);
                    startActivity(locationIntent);
                }

            }

            @Override
            public void onFailure(Call<ProcessStepResponse> call, Throwable t) {
                // Once the fragment is detached, getResources and getContext cannot be used, so
                // the callback returns before touching them. The dialog and the raised step are
                // left as they are.
                if (!isAdded()) return;
                loadDialog.dismiss();
                process = String.valueOf(Integer.valueOf(process) - 1);
                startButton.setEnabled(true);
                // Any transport failure is reported as a lost connection, with the title and text
                // taken from string resources.
                helper.showAlertDialog((FragmentActivity) getContext(), getResources().getString(R.string.no_internet_connection_header), getResources().getString(R.string.no_internet_connection_text));
            }
        });
    }

    // Check Process ==> Set start button icon
    private void updateStartButtonIcon(String step) {
        // Steps are matched as exact strings, so any value other than "0" to "5", such as "6",
        // falls to the last branch.
        if (step.equals("0")) {
            startButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_1_pickup_product_btn));
        } else if (step.equals("1")) {
            startButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_1_start_load_btn));
        } else if (step.equals("2")) {
            startButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_1_start_trip_btn));
        } else if (step.equals("3")) {
            startButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_1_drop_product_btn_2));
        } else if (step.equals("4")) {
            startButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_1_start_drop_product_btn_2));
        } else if (step.equals("5")) {
            startButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_1_trip_end_btn_2));
        } else {
            // Anything past step 5 shows the trip-end icon faded (alpha 75 of 255), with the
            // button disabled.
            startButton.setEnabled(false);
            startButton.setImageAlpha(75);
            startButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_1_trip_end_btn_2));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored before onCreateView runs, so initViews and the dialogs can use it.
        this.context = context;
        Activity activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start_trip, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
