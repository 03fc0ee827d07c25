/*
 * Shows a login form, or sends the user straight to CalendarActivity when a user id is already
 * stored in the "Login" preferences. A submitted form is checked for an empty email, then an empty
 * password, before both are posted through the login API. On a "success" status, ids from the
 * first returned assignment are written to the same preferences and the calendar screen opens.
 * While the form is built, a separate job-status request decides whether the register button stays
 * visible. Both network callbacks return early once the fragment is no longer added, so nothing
 * touches a screen that has gone away.
 */
package com.jalromex.tip_driver.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.activity.CalendarActivity;
import com.jalromex.tip_driver.activity.RegisterActivity;
import com.jalromex.tip_driver.model.AssignmentListResponse;
import com.jalromex.tip_driver.model.JobStatusListResponse;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.method.UiHelper;

import library.prefs.shared.factory.PrefsFactory;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment {

    /**
     * Both listeners are created with the fragment and only forward the clicked view to a private
     * method, which keeps the form logic out of the anonymous classes.
     */
    final View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            attemptLogin(v);
        }
    };
    final View.OnClickListener registerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openRegister(v);
        }
    };
    /**
     * Both fields are set in onAttach, which the fragment lifecycle runs before onCreateView calls
     * initViews, so they are non-null whenever the form or a callback uses them.
     */
    private Context context;
    private FragmentActivity activity;
    /*
     *   Define Component
     * */
    private EditText emailField, passwordField;
    /**
     * Kept as a field, unlike the login button, because the job-status callback changes its
     * visibility after the response arrives.
     */
    private Button registerButton;
    /*
     *   Define Instance
     * */
    private UiHelper dialogUtils;

    /**
     * The framework recreates fragments through a public no-argument constructor, so it must stay
     * even though newInstance is the usual entry point.
     */
    public LoginFragment() {
    }

    private void initViews(View view) {
        // This is the same "Login" file the login callback writes to; the empty-string default is
        // what marks "no user stored yet".
        PrefsFactory.Builder builder = PrefsFactory.with(context, "Login");
        builder.setContext(context);
        String userIdPref = builder.build().getString("user_id", "");

        // In the logged-in branch no views are bound and dialogUtils stays null. The click
        // handlers and updateRegisterButton are only wired in the other branch, and the login
        // screen closes.
        if (userIdPref.equals("")) {

            dialogUtils = new UiHelper();

            emailField = view.findViewById(R.id.login_email_TextField_id);
            passwordField = view.findViewById(R.id.login_password_TextField_id);

            Button loginButton = view.findViewById(R.id.loginBtn_id);
            registerButton = view.findViewById(R.id.registerBtn_id);

            loginButton.setOnClickListener(loginClickListener);
            registerButton.setOnClickListener(registerClickListener);

            // Runs last, because its callbacks use dialogUtils and registerButton, which must
            // already be assigned.
            updateRegisterButton();
        } else {
            // The hosting activity is finished, so no form without listeners is left under
            // CalendarActivity.
            startActivity(new Intent(activity, CalendarActivity.class));
            activity.finish();
        }
    }

    /**
     * The email is checked before the password, so if both are empty only the email warning
     * appears. Each field is read again for the request, so spaces typed by the user are sent as
     * they are.
     */
    private void attemptLogin(View v) {
        if (!emailField.getText().toString().equals("")) {
            if (!passwordField.getText().toString().equals("")) {

                // Held in a final local so either callback can dismiss it on every result path.
                final SweetAlertDialog dialog = dialogUtils.showProgressDialog(activity, "Authentication", "Login On Process...");

                Call<AssignmentListResponse> call = ApiServiceLocator.getInstance().getLoginApi()
                        .login(emailField.getText().toString(), passwordField.getText().toString(), "");
                call.enqueue(new Callback<AssignmentListResponse>() {
                    @Override
                    public void onResponse(Call<AssignmentListResponse> call,
                                  Response<AssignmentListResponse> response) {
                        // A screen that was left meanwhile is not touched.
                        if (!isAdded()) return;
                        // Non-2xx HTTP codes go to the error-body branch; only 2xx responses reach
                        // the status check below.
                        if (response.isSuccessful()) {
                            AssignmentListResponse driverAssignmentListResponse = response.body();
                            // The body is used as non-null and its status must equal "success"
                            // exactly; any other value, such as "fail", shows the credentials
                            // alert.
                            if (driverAssignmentListResponse.getStatus().equals("success")) {
                                PrefsFactory.Builder builder = PrefsFactory.with(context, "Login");
                                builder.setContext(context);

                                SharedPreferences.Editor editor = builder.build().edit();
                                // All five values come from the first assignment, so the response
                                // must hold at least one; get(0) on an empty list throws
                                // IndexOutOfBoundsException.
                                editor.putString("user_id", driverAssignmentListResponse.getAssignments().get(0).getUserId());
                                editor.putString("bus_id", driverAssignmentListResponse.getAssignments().get(0).getBusId());
                                editor.putString("employee_id", driverAssignmentListResponse.getAssignments().get(0).getEmployeeId());
                                editor.putString("bus_no", driverAssignmentListResponse.getAssignments().get(0).getBusNo());
                                editor.putString("notification_status", driverAssignmentListResponse.getAssignments().get(0).getNotificationStatus());
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background, so the next screen already sees the new
                                // user_id.
                                editor.apply();

                                dialog.dismiss();

                                Intent intent = new Intent(getContext(), CalendarActivity.class);
                                // Unlike the stored-user path in initViews, the host activity is
                                // not finished here.
                                startActivity(intent);

                            } else {

                                dialog.dismiss();

                                dialogUtils.showAlertDialog(getActivity(), "Error", "ข้อมูลไม่ถูกต้อง กรุณาลองใหม่อีกครั้ง !");

                            }

                        } else {
                            dialog.dismiss();

                            try {
                                // string() reads the whole error body; if that read fails the
                                // exception is only printed, and the progress dialog has already
                                // been dismissed.
                                dialogUtils.showErrorMessage(response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AssignmentListResponse> call, Throwable t) {
                        if (!isAdded()) return;
                        dialog.dismiss();

                        // Retrofit calls onFailure for transport or conversion errors, so any of
                        // them shows this connection warning.
                        dialogUtils.showAlertDialog(activity, "Warning", "กรุณากรอกตรวจสอบการเชื่อมต่อของท่าน !");
                    }
                });


            } else {
                dialogUtils.showAlertDialog(activity, "Warning !", "กรุณากรอก รหัสผ่าน / Password ของท่าน !");
            }
        } else {
            dialogUtils.showAlertDialog(activity, "Warning !", "กรุณากรอก อีเมล์ / Email ของท่าน !");
        }
    }

    private void openRegister(View v) {
        Intent intent = new Intent(getContext(), RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * The arguments bundle is empty, and no code shown here reads it.
     */
    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The dialog is dismissed before the response is inspected. If the first item's status is "1"
     * the button is shown; "0" or any other value hides it with GONE, freeing its layout space. A
     * non-"success" status leaves the layout's own visibility unchanged.
     */
    private void updateRegisterButton() {
        final SweetAlertDialog dialog = dialogUtils.showProgressDialog(getActivity(), "Loading", "Wait For Loading...");

        Call<JobStatusListResponse> call = ApiServiceLocator.getInstance().getJobStatusApi().getJobStatus("");
        call.enqueue(new Callback<JobStatusListResponse>() {
            @Override
            public void onResponse(Call<JobStatusListResponse> call,
                          Response<JobStatusListResponse> response) {
                if (!isAdded()) return;

                dialog.dismiss();

                if (response.isSuccessful()) {
                    JobStatusListResponse jobStatusListResponse = response.body();
                    if (jobStatusListResponse.getStatus().equals("success")) {
                        String status = jobStatusListResponse.getItems().get(0).getStatus();
                        if (status.equals("1")) {
                            registerButton.setVisibility(View.VISIBLE);
                        } else {
                            registerButton.setVisibility(View.GONE);
                        }
                    }

                } else {

                    try {
                        dialogUtils.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<JobStatusListResponse> call, Throwable t) {
                if (!isAdded()) return;

                dialog.dismiss();

                // The context cast refers to the same host captured as activity in onAttach.
                dialogUtils.showAlertDialog((FragmentActivity) getContext(), getResources().getString(
                        R.string.no_internet_connection_header), getResources().getString(R.string.no_internet_connection_text));
            }
        });

    }

    /**
     * These overrides only call super; state is not saved or restored across recreation.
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
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        // The host must be a FragmentActivity; any other context makes this cast throw
        // ClassCastException.
        this.activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_login, container, false);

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
