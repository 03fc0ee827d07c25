/*
 * Collects the old, new and confirmation passwords, checks them on the device, and sends the
 * change to the referral service after the user confirms a styled dialog. initViews reads user_id
 * from the "Login" preferences and wires the button to confirmChangePassword.
 * confirmChangePassword checks the fields in a fixed order and shows the dialog only when all
 * pass; the dialog's confirm button calls submitChangePassword. That method's asynchronous
 * callback shows a success or error dialog and clears all three fields only when the status is
 * "success". onAttach must store context before onCreateView runs, because initViews and the
 * dialog both read it.
 */
package com.jalromex.tip_driver.fragment;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.context.ContextHolder;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.StatusListResponse3;

import library.prefs.shared.factory.PrefsFactory;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Change password
 */
public class ChangePasswordFragment extends Fragment {

    /**
     * The three inputs are read again when the request is built in submitChangePassword, so the
     * values sent are whatever the fields hold at the moment the dialog is confirmed.
     */
    private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
    /**
     * Set in onAttach and used for the preferences lookup and for building the confirmation
     * dialog; it stays null until the fragment is attached.
     */
    private Context context;

    private UiHelper utils;

    /**
     * Read once in initViews with a default of "" when no user_id is stored, and passed unchanged
     * to changePassword.
     */
    private String userId;

	/*
     * Function: onCreateView
	 *
	 * Parameters:
	 * inflater - Inflater
	 * container - ViewGroup
	 * savedInstanceState - Bundle
	 *
	 * Description: Set layout
	 */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_change_password, container, false);

        // Must run before the view is returned, so the button listener exists as soon as the
        // layout is shown.
        initViews(v);

        return v;
    }

	/*
     * Function: submitChangePassword
	 *
	 * Parameters: Empty
	 *
	 * Returns: Empty
	 *
	 * Description: Submit change password data
	 */

    private void submitChangePassword() {

        // Update change password data
        Call<StatusListResponse3> changePasswordCall = ApiServiceLocator.getInstance().getReferralService().changePassword(userId, oldPasswordInput.getText().toString(), newPasswordInput.getText().toString());

        // The call runs asynchronously, so the fragment may already be detached when a callback
        // fires.
        changePasswordCall.enqueue(new Callback<StatusListResponse3>() {

            @Override
            public void onResponse(Call<StatusListResponse3> call, Response<StatusListResponse3> response) {
                // getContext() and getResources() in the branches below need an attached fragment,
                // so a late response after detach is dropped without any dialog.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    // The body's message list is read at index 0 in both branches, so the server
                    // is expected to send at least one message with every body.
                    StatusListResponse3 resultResponse = response.body();

                    // Check request
                    if (resultResponse.getStatus().equals("success")) {

                        // Alert
                        utils.showSuccessDialog((FragmentActivity) getContext(), "Success", resultResponse.getMessages().get(0).getStatus());
                        // Clearing happens only after a successful change, so a rejected request
                        // keeps the typed values for the user to correct.
                        oldPasswordInput.setText("");
                        newPasswordInput.setText("");
                        confirmPasswordInput.setText("");

                    } else {
                        // Alert
                        utils.showErrorDialog((FragmentActivity) getContext(), "Error", resultResponse.getMessages().get(0).getStatus());
                    }
                } else {
                    // Error
                    try {
                        // Non-2xx responses go to showErrorMessage and leave the fields untouched.
                        utils.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        // If the error body cannot be read, the IOException is only printed and
                        // the user sees no message.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusListResponse3> call, Throwable t) {
                if (!isAdded()) return;
                // Reached when the request produces no HTTP response at all, so the shown text is
                // always the no-connection message whatever the actual cause.
                utils.showErrorDialog((FragmentActivity) getContext(), getResources().getString(R.string.no_internet_connection_header), getResources().getString(R.string.no_internet_connection_text));
            }
        });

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
        // A fresh helper is made on each view creation and shared by the validation, submit and
        // callback code of this instance.
        utils = new UiHelper();

        // Get user session
        PrefsFactory.Builder session = PrefsFactory.with(context, "Login");
        session.setContext(context);
        // The builder is given the context again before build, and the value comes from the
        // "Login" preferences file.
        userId = session.build().getString("user_id", "");

        // The labels are local because they are only styled here and never read later.
        TextView oldPasswordText = (TextView) view.findViewById(R.id.old_password_show_tv);
        TextView newPasswordText = (TextView) view.findViewById(R.id.new_password_show_tv);
        TextView confirmPasswordText = (TextView) view.findViewById(R.id.confirm_new_password_show_tv);
        oldPasswordInput = (EditText) view.findViewById(R.id.ot_start_date_et);
        newPasswordInput = (EditText) view.findViewById(R.id.ot_start_time_et);
        confirmPasswordInput = (EditText) view.findViewById(R.id.confirm_new_password_et);
        Button changePasswordButton = (Button) view.findViewById(R.id.change_password_btn);

        // Set font
        utils.applyFont(oldPasswordText, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.text_22_size));
        // Labels and inputs all get the same bold font and size, so changing the dimension
        // resource resizes all six together.
        utils.applyFont(newPasswordText, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.text_22_size));
        utils.applyFont(confirmPasswordText, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.text_22_size));
        utils.applyFont(oldPasswordInput, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.text_22_size));
        utils.applyFont(newPasswordInput, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.text_22_size));
        utils.applyFont(confirmPasswordInput, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.text_22_size));

        // Set listener
        changePasswordButton.setOnClickListener(v -> confirmChangePassword(v));
    }

	/*
     * Function: confirmChangePassword
	 *
	 * Parameters:
	 * view - View
	 *
	 * Returns: Empty
	 *
	 * Description: Confirm change password
	 */

    private void confirmChangePassword(View view) {
        // Check edit text

        if (!oldPasswordInput.getText().toString().equals("")) {
            // The checks run in a fixed order: old password, new password, confirmation, then
            // equality. The first failure shows its own message and stops, so an empty new field
            // reports only the new-password message even if the confirmation is also empty.
            if (!newPasswordInput.getText().toString().equals("")) {
                if (!confirmPasswordInput.getText().toString().equals("")) {
                    // Comparison is exact with no trimming, so "abc" and "abc " count as a
                    // mismatch and show the mismatch error.
                    if (newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {

                        // Open dialog confirm
                        SweetAlertDialog alert = new SweetAlertDialog(context);
                        alert.setTitleText("");
                        alert.setContentText(getResources().getString(R.string.dialog_message_mian_text));
                        alert.setConfirmText(getResources().getString(R.string.ok_btn_text));

                        // The dialog is dismissed before the request is sent, and no progress
                        // dialog is shown while waiting for the response.
                        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // The listener uses the captured alert instead of sDialog; both
                                // are the dialog being clicked.
                                alert.dismiss();
                                // Submit change password
                                submitChangePassword();
                            }
                        });

                        alert.setCancelText(getResources().getString(R.string.cancel_btn_text));
                        alert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                alert.dismiss();
                            }
                        });

                        // Style dialog text and buttons when shown
                        alert.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                SweetAlertDialog dialog = (SweetAlertDialog) dialogInterface;

                                TextView title = (TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text);
                                TextView content = (TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text);

                                // Fonts and sizes come from the ContextHolder context rather than
                                // this fragment's context, so styling works only if that holder
                                // has been filled elsewhere.
                                Typeface type = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main_bold));
                                // getDimension returns pixels; dividing by density turns it back
                                // into a dp value, which is then applied as sp. Example: a 12dp
                                // dimension at density 2 gives 24px, then 12, shown as 12sp.
                                float textSize = ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1) / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density;
                                title.setTypeface(type);
                                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                                title.setIncludeFontPadding(false);

                                // The bold typeface is replaced with the regular one, which is
                                // then reused for the content and both buttons.
                                type = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main));
                                textSize = ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1) / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density;
                                content.setTypeface(type);
                                content.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                                content.setIncludeFontPadding(false);

                                Button positive = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                                positive.setTypeface(type);
                                positive.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                                positive.setIncludeFontPadding(false);

                                // Context.getColor(int) exists only from API 23, so older devices
                                // fall back to a fixed parsed color.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    positive.setBackgroundColor(ContextHolder.getInstance().getContext().getColor(R.color.colorPopupOKButton));
                                } else {
                                    positive.setBackgroundColor(Color.parseColor("#B2BB1E"));
                                }

                                Button negative = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                                negative.setTypeface(type);
                                negative.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                                negative.setIncludeFontPadding(false);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    negative.setBackgroundColor(ContextHolder.getInstance().getContext().getColor(R.color.colorPopupCancelButton));
                                } else {
                                    // On older devices both buttons end up the same color, because
                                    // the fallback matches the positive one.
                                    negative.setBackgroundColor(Color.parseColor("#B2BB1E"));
                                }
                            }
                        });
                        // Showing the dialog fires the OnShowListener above, so the styling is
                        // applied to views that already exist.
                        alert.show();
                    } else {
                        utils.showErrorDialog((FragmentActivity) getContext(), "Error !", "รหัสผ่านใหม่และยืนยันรหัสผ่านใหม่ไม่ตรงกัน กรุณาตรวจสอบอีกครั้งค่ะ !");
                    }
                } else {
                    utils.showErrorDialog((FragmentActivity) getContext(), "Error !", "กรุณากรอกยืนยันรหัสผ่านใหม่ด้วยค่ะ !");
                }

            } else {
                utils.showErrorDialog((FragmentActivity) getContext(), "Error !", "กรุณากรอกรหัสผ่านใหม่ด้วยค่ะ !");
            }
        } else {
            utils.showErrorDialog((FragmentActivity) getContext(), "Error !", "กรุณากรอกรหัสผ่านเดิมด้วยค่ะ !");
        }
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay
     * public and empty.
     */
    public ChangePasswordFragment() {
    }

    /**
     * Attaches an empty Bundle; this fragment reads no arguments.
     */
    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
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
        // Stored here so that initViews, which runs later from onCreateView, has a context.
        this.context = context;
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

}
