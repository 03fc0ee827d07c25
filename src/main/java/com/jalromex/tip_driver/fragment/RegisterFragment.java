/*
 * Registers a new driver account, or goes straight to CalendarActivity when the "Login"
 * preferences already hold a user_id. initViews decides which case applies. In the form case it
 * wires the radio buttons and submit, and a submit tap runs validateAndSubmit, then
 * confirmRegister's dialog, then registerUser. registerUser sends name, surname, phone, password
 * and gender. On a "success" status it stores the first assignment's ids in "Login" and opens
 * CalendarActivity. Because user_id is stored then, the next time initViews runs it skips the
 * form.
 */
package com.jalromex.tip_driver.fragment;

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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.activity.CalendarActivity;
import com.jalromex.tip_driver.context.ContextHolder;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.AssignmentListResponse;

import library.prefs.shared.factory.PrefsFactory;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends Fragment {

    /**
     * Set in onAttach, before onCreateView calls initViews, which reads preferences and builds the
     * Intent with these.
     */
    private Context context;
    private FragmentActivity activity;

    private TextView titleText;
    private RadioButton maleButton, femaleButton;
    private EditText nameField, surnameField, phoneField, passwordField;

    private Button submitButton;

    private UiHelper helper;

    /**
     * The value sent by registerUser. initViews sets it to "male" before any tap, and the radio
     * listeners change it afterwards.
     */
    private String gender;

    public RegisterFragment() {
        // Required empty public constructor
    }

    /**
     * Views, helper and listeners are bound only when no user is stored. Otherwise the inflated
     * form stays unwired, and since submit has no listener, none of the methods below can run.
     */
    private void initViews(View v) {
        PrefsFactory.Builder loginShared = PrefsFactory.with(context, "Login");
        loginShared.setContext(context);
        SharedPreferences loginPreference = loginShared.build();
        // A missing key also yields "", so both a fresh install and a cleared login show the form.
        String userId = loginPreference.getString("user_id", "");
        if (userId.equals("")) {
            helper = new UiHelper();
            titleText = (TextView) v.findViewById(R.id.profile_topic_text);
            maleButton = (RadioButton) v.findViewById(R.id.male_radioButton);
            femaleButton = (RadioButton) v.findViewById(R.id.female_radioButton);
            nameField = (EditText) v.findViewById(R.id.insert_new_user_name_et);
            surnameField = (EditText) v.findViewById(R.id.insert_new_user_lastname_et);
            phoneField = (EditText) v.findViewById(R.id.phone_detail_et);
            passwordField = (EditText) v.findViewById(R.id.password_et);
            submitButton = (Button) v.findViewById(R.id.add_new_user_detail_btn);
            // The title gets the bold main font at the h1 dimension.
            helper.applyFont(titleText, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h1));

            // The default applies even if the user taps neither radio button.
            gender = "male";
            maleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener sets gender and clears the other button, keeping the sent
                    // value and the checked state in step.
                    gender = "male";
                    femaleButton.setChecked(false);
                }
            });
            femaleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gender = "female";
                    maleButton.setChecked(false);
                }
            });

            submitButton.setOnClickListener(submitListener);
        } else {
            // A stored user_id counts as already registered, so the calendar screen opens instead
            // of the form.
            Intent activityIntent = new Intent(activity, CalendarActivity.class);
            startActivity(activityIntent);
        }
    }

    /**
     * A field initializer, so it exists before initViews attaches it.
     */
    final View.OnClickListener submitListener = v -> validateAndSubmit(v);

    /**
     * Fields are checked in the order name, surname, phone, password, and only the first empty one
     * gets a warning. For example, with name "A" and both surname and phone empty, only the
     * surname warning shows. A field of spaces counts as filled.
     */
    private void validateAndSubmit(View v) {
        if (!nameField.getText().toString().equals("")) {
            if (!surnameField.getText().toString().equals("")) {
                if (!phoneField.getText().toString().equals("")) {
                    if (!passwordField.getText().toString().equals("")) {
                        confirmRegister();
                    } else {
                        helper.showWarning(activity, "Warning !", "กรุณากรอกรหัสผ่านของท่าน !");
                    }
                } else {
                    helper.showWarning(activity, "Warning !", "กรุณากรอกเบอร์โทรศัพท์ของท่าน !");
                }
            } else {
                helper.showWarning(activity, "Warning !", "กรุณากรอกนามสกุลของท่าน !");
            }
        } else {
            helper.showWarning(activity, "Warning !", "กรุณากรอกชื่อของท่าน !");
        }
    }

    /**
     * The argument Bundle is empty, and this class reads no arguments.
     */
    public static RegisterFragment newInstance() {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Submit is disabled first so repeated taps cannot stack dialogs. It is enabled again on
     * cancel, on a non-success status or reply, or on failure. After a successful registration it stays
     * disabled while CalendarActivity opens.
     */
    private void confirmRegister() {
        submitButton.setEnabled(false);
        SweetAlertDialog dialog = new SweetAlertDialog(context);
        dialog.setTitleText("");
        dialog.setContentText(getResources().getString(R.string.dialog_message_mian_text));
        dialog.setConfirmText(getResources().getString(R.string.ok_btn_text));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The dialog is closed before registerUser shows its progress dialog.
                dialog.dismiss();
                registerUser();
            }
        });
        dialog.setCancelText(getResources().getString(R.string.cancel_btn_text));
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
                submitButton.setEnabled(true);
            }
        });
        // Styling runs on show, when the dialog's title, content and buttons can be found.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                SweetAlertDialog alertDialog = (SweetAlertDialog) dialogInterface;

                TextView titleTextView = (TextView) alertDialog.findViewById(R.id.title_text);
                TextView contentTextView = (TextView) alertDialog.findViewById(R.id.content_text);
                Typeface customFontTitle = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main_bold));
                float pixels2 = ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1);
                // Pixels divided by density gives dp, which is applied as sp. For example, 48 px
                // at density 2.0 gives 24, which renders as 48 px at font scale 1.0.
                float sdpValue2 = (pixels2 / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density);
                titleTextView.setTypeface(customFontTitle);
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sdpValue2);
                titleTextView.setIncludeFontPadding(false);
                Typeface customFont = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main));
                float pixels = ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1);
                float sdpValue = (pixels / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density);
                contentTextView.setTypeface(customFont);
                contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sdpValue);
                contentTextView.setIncludeFontPadding(false);
                Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btn.setTypeface(customFont);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, sdpValue);
                btn.setIncludeFontPadding(false);

                // Context.getColor(int) needs API 23 (M). Below that a fixed colour is used for
                // both buttons.
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= Build.VERSION_CODES.M) {
                    btn.setBackgroundColor(ContextHolder.getInstance().getContext().getColor(R.color.colorPopupOKButton));
                } else {
                    btn.setBackgroundColor(Color.parseColor("#B2BB1E"));
                }
                Button btn2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                btn2.setTypeface(customFont);
                btn2.setTextSize(TypedValue.COMPLEX_UNIT_SP, sdpValue);
                btn2.setIncludeFontPadding(false);
                if (sdk >= Build.VERSION_CODES.M) {
                    btn2.setBackgroundColor(ContextHolder.getInstance().getContext().getColor(R.color.colorPopupCancelButton));
                } else {
                    btn2.setBackgroundColor(Color.parseColor("#B2BB1E"));
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast requires the host to be a FragmentActivity, or a ClassCastException is thrown.
        this.activity = (FragmentActivity) context;
    }

    /**
     * The password is sent as typed. The call runs asynchronously, and Retrofit calls back on the
     * main thread.
     */
    private void registerUser() {
        SweetAlertDialog progressDialog = helper.showProgressDialog(getActivity(), "Register", "Register In Progress...");
        Call<AssignmentListResponse> call = ApiServiceLocator.getInstance().getProfileService().register(nameField.getText().toString(), surnameField.getText().toString(), phoneField.getText().toString(), passwordField.getText().toString(), gender);
        call.enqueue(new Callback<AssignmentListResponse>() {
            @Override
            public void onResponse(Call<AssignmentListResponse> call, Response<AssignmentListResponse> response) {
                // Callbacks that arrive after the fragment has been detached return at once, since
                // getResources and getContext would fail.
                if (!isAdded()) return;
                progressDialog.dismiss();
                // An HTTP 2xx reply is only the first test. The body's status string must also be
                // "success".
                if (response.isSuccessful()) {
                    AssignmentListResponse statusResponse = response.body();
                    if (statusResponse.getStatus().equals("success")) {

                        PrefsFactory.Builder loginShared = PrefsFactory.with(context, "Login");
                        loginShared.setContext(context);
                        SharedPreferences.Editor loginPreferenceEditor = loginShared.build().edit();
                        // All four ids come from the first assignment. user_id is the key
                        // initViews checks on later visits.
                        loginPreferenceEditor.putString("user_id", statusResponse.getAssignments().get(0).getUserId());
                        loginPreferenceEditor.putString("bus_id", statusResponse.getAssignments().get(0).getBusId());
                        loginPreferenceEditor.putString("employee_id", statusResponse.getAssignments().get(0).getEmployeeId());
                        loginPreferenceEditor.putString("bus_no", statusResponse.getAssignments().get(0).getBusNo());
                        // Registration always starts with notification_status "1".
                        loginPreferenceEditor.putString("notification_status", "1");
                        loginPreferenceEditor.apply();

                        // Opening the calendar does not re-enable submit.
                        Intent activityIntent = new Intent(getContext(), CalendarActivity.class);
                        startActivity(activityIntent);
                    } else {
                        // The warning text comes from the first assignment's status text.
                        helper.showWarning((FragmentActivity) getContext(), "Warning !", statusResponse.getAssignments().get(0).getStatusText());
                        submitButton.setEnabled(true);
                    }
                } else {
                    submitButton.setEnabled(true);
                    try {
                        // A non-2xx reply shows the raw error body. An IOException while reading
                        // it is only printed.
                        helper.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AssignmentListResponse> call, Throwable t) {
                // Network errors and replies that cannot be processed both end here, and both show
                // the no-connection message.
                if (!isAdded()) return;
                progressDialog.dismiss();
                submitButton.setEnabled(true);
                helper.showWarning((FragmentActivity) getContext(), getResources().getString(R.string.no_internet_connection_header), getResources().getString(R.string.no_internet_connection_text));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view to the container.
        View v = inflater.inflate(R.layout.fragment_register, container, false);
        initViews(v);
        return v;
    }

    /**
     * These lifecycle overrides only call the Fragment versions and add no behaviour.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
