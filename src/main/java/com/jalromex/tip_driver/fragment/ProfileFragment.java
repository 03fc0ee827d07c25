/*
 * Lets a signed-in user change their name, surname and gender, while the phone number is shown but
 * locked. onAttach stores the host context, then onCreateView inflates the layout and initViews
 * fills the form from the "Login" preferences and wires the radio buttons and the submit button. A
 * submit tap goes through validateAndSubmit and then confirmUpdateProfile, and only the dialog's
 * confirm button calls updateProfile. That call sends userId, gender and the two text fields to
 * the update service. On a "success" status the same name, surname and gender are written back to
 * "Login", so the next visit shows the new values.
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
import com.jalromex.tip_driver.context.ContextHolder;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.StatusListResponse2;

import library.prefs.shared.factory.PrefsFactory;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so initViews can
     * read preferences with it.
     */
    private Context context;
    private FragmentActivity activity;

    private TextView titleText;
    private RadioButton maleButton, femaleButton;
    private EditText nameField, surnameField, phoneField;

    private Button submitButton;

    private UiHelper helper;

    /**
     * Read once in initViews and sent unchanged by updateProfile; a missing key leaves it "".
     */
    private String userId;
    /**
     * The value updateProfile sends and saves. It is written by initViews and by the two radio
     * listeners, never read back from the buttons.
     */
    private String gender;

    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Every key falls back to "" when absent, so a missing profile still gives text that setText
     * and equals can take. Needs context from onAttach.
     */
    private void initViews(View v) {
        PrefsFactory.Builder loginShared = PrefsFactory.with(context, "Login");
        loginShared.setContext(context);
        SharedPreferences loginPreference = loginShared.build();
        userId = loginPreference.getString("user_id", "");
        String name = loginPreference.getString("name", "");
        String surname = loginPreference.getString("surname", "");
        String userGender = loginPreference.getString("gender", "");
        String phone = loginPreference.getString("tel", "");
        // validateAndSubmit, confirmUpdateProfile's callbacks and updateProfile all use helper, so
        // they depend on this method having run first.
        helper = new UiHelper();
        titleText = (TextView) v.findViewById(R.id.profile_topic_text);
        maleButton = (RadioButton) v.findViewById(R.id.male_radioButton);
        femaleButton = (RadioButton) v.findViewById(R.id.female_radioButton);
        nameField = (EditText) v.findViewById(R.id.insert_new_user_name_et);
        surnameField = (EditText) v.findViewById(R.id.insert_new_user_lastname_et);
        phoneField = (EditText) v.findViewById(R.id.phone_detail_et);
        submitButton = (Button) v.findViewById(R.id.add_new_user_detail_btn);
        helper.applyFont(titleText, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h1));

        // updateProfile sends this field, not the radio buttons' checked state, so it starts from
        // the stored value.
        gender = userGender;

        nameField.setText(name);
        surnameField.setText(surname);
        phoneField.setText(phone);
        // The phone can be seen but not edited. updateProfile neither sends nor stores it.
        phoneField.setEnabled(false);

        // Only the exact string "male" checks the male button. An empty or any other stored value
        // shows female as checked, and female is then the gender sent.
        if (gender.equals("male")) {
            maleButton.setChecked(true);
            femaleButton.setChecked(false);
        } else {
            maleButton.setChecked(false);
            femaleButton.setChecked(true);
            gender = "female";
        }

        // Each listener sets gender and clears the other button by hand, so the checked state and
        // the field that gets sent stay in step.
        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // A fixed label replaces whatever text the layout gives the button.
        submitButton.setText("ปรับปรุงข้อมูล");
        submitButton.setOnClickListener(submitListener);

    }

    /**
     * A field initializer, so the listener already exists when initViews attaches it.
     */
    final View.OnClickListener submitListener = v -> validateAndSubmit(v);

    /**
     * Name is checked before surname, and only the first empty one gets a warning. A field holding
     * only spaces is not equal to "", so it passes.
     */
    private void validateAndSubmit(View v) {
        if (!nameField.getText().toString().equals("")) {
            if (!surnameField.getText().toString().equals("")) {
                confirmUpdateProfile();
            } else {
                helper.showWarning(activity, "Warning !", "กรุณากรอกนามสกุลของท่าน !");
            }
        } else {
            helper.showWarning(activity, "Warning !", "กรุณากรอกชื่อของท่าน !");
        }
    }

    /**
     * The Bundle is empty, and nothing in this class reads arguments.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Submit is turned off until the user cancels or updateProfile's callback turns it back on, so
     * the dialog and the request cannot be opened twice.
     */
    private void confirmUpdateProfile() {
        submitButton.setEnabled(false);
        SweetAlertDialog dialog = new SweetAlertDialog(context);
        dialog.setTitleText("");
        dialog.setContentText(getResources().getString(R.string.dialog_message_mian_text));
        dialog.setConfirmText(getResources().getString(R.string.ok_btn_text));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The confirm dialog is closed before updateProfile opens its progress dialog, so
                // only one dialog shows at a time.
                dialog.dismiss();
                updateProfile();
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
        // Styling is done on show, when the title, content and both buttons can be looked up on
        // the dialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                SweetAlertDialog alertDialog = (SweetAlertDialog) dialogInterface;

                TextView titleTextView = (TextView) alertDialog.findViewById(R.id.title_text);
                TextView contentTextView = (TextView) alertDialog.findViewById(R.id.content_text);
                Typeface customFontTitle = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main_bold));
                float pixels2 = ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1);
                // Dividing pixels by density gives dp, which is then applied as sp. For example,
                // 48 px at density 2.0 gives 24, which renders as 48 px again at font scale 1.0
                // and grows with the user's font scale.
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

                // Context.getColor(int) exists only from API 23 (M). Older devices get a fixed
                // colour instead.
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
        // The cast needs the host to be a FragmentActivity; any other context throws
        // ClassCastException here.
        this.activity = (FragmentActivity) context;
    }

    /**
     * The call is queued, so the method returns at once. Retrofit delivers onResponse or onFailure
     * later on the main thread, where views may be touched.
     */
    private void updateProfile() {
        SweetAlertDialog progressDialog = helper.showProgressDialog(getActivity(), "Register", "Register In Progress...");
        Call<StatusListResponse2> call = ApiServiceLocator.getInstance().getComplaintService().updateProfile(userId, gender, nameField.getText().toString(), surnameField.getText().toString());
        call.enqueue(new Callback<StatusListResponse2>() {
            @Override
            public void onResponse(Call<StatusListResponse2> call, Response<StatusListResponse2> response) {
                // A reply that arrives after the fragment has left its activity is ignored,
                // because getResources and getContext would no longer work.
                if (!isAdded()) return;
                progressDialog.dismiss();
                // isSuccessful only means an HTTP 2xx reply. The body's status string then decides
                // between success and warning.
                if (response.isSuccessful()) {
                    StatusListResponse2 statusResponse = response.body();
                    if (statusResponse.getStatus().equals("success")) {

                        // The fields are read again now, not when the request was sent. apply
                        // updates the in-memory preferences at once and writes to disk in the
                        // background.
                        PrefsFactory.Builder loginShared = PrefsFactory.with(context, "Login");
                        loginShared.setContext(context);
                        SharedPreferences.Editor loginPreferenceEditor = loginShared.build().edit();
                        loginPreferenceEditor.putString("name", nameField.getText().toString());
                        loginPreferenceEditor.putString("surname", surnameField.getText().toString());
                        loginPreferenceEditor.putString("gender", gender);
                        loginPreferenceEditor.apply();

                        // The message shown comes from the first item's status text.
                        helper.showSuccessDialog((FragmentActivity) getContext(), "Success", statusResponse.getItems().get(0).getStatus());
                    } else {
                        helper.showWarning((FragmentActivity) getContext(), "Warning !", statusResponse.getItems().get(0).getStatus());
                    }
                    // Both status branches turn submit back on, so the form can be sent again.
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(true);
                    try {
                        // For a non-2xx reply, the raw error body is shown. Reading it can throw
                        // IOException, which is only printed.
                        helper.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusListResponse2> call, Throwable t) {
                // Reached on network errors or when the reply cannot be processed. Either way the
                // no-connection message is shown.
                if (!isAdded()) return;
                progressDialog.dismiss();
                submitButton.setEnabled(true);
                helper.showWarning((FragmentActivity) getContext(), getResources().getString(R.string.no_internet_connection_header), getResources().getString(R.string.no_internet_connection_text));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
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
