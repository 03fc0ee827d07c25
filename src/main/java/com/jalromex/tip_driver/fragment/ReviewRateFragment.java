/*
 * Collects a star rating and a written suggestion from the user and sends them as a review. A
 * click on the submit button runs confirmSubmit, which shows a warning dialog when the rating or
 * the text is empty and otherwise opens a styled confirm dialog. Confirming that dialog closes it
 * and calls submitReview, which sends the rating and text asynchronously. A "success" status
 * resets the form and shows the first status text of the reply, and any other outcome shows an
 * error dialog. The views and UiHelper are set up in onCreateView, and the result dialogs use the
 * host captured in onAttach.
 */
package com.jalromex.tip_driver.fragment;

import android.app.Activity;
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

import com.omega_r.libs.OmegaCenterIconButton;
import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.context.ContextHolder;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.TripStatusItem;
import com.jalromex.tip_driver.model.TripStatusResponse;

import java.io.IOException;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Built through newInstance with an empty argument bundle; its only state is the view references,
 * the helper and the attached host.
 */
public class ReviewRateFragment extends Fragment {

    /**
     * Both fields are set in onAttach; context is cast to FragmentActivity for the warning
     * dialogs, while activity is used by the network callbacks.
     */
    private Context context;
    private Activity activity;
    private UiHelper alertHelper;
    private MaterialRatingBar ratingBar;
    private EditText ratingText;

    //----- View -----//
    private void bindViews(View view) {
        // The helper is created here, so it stays null until onCreateView has run; confirmSubmit
        // and submitReview both depend on it.
        alertHelper = new UiHelper();
        ratingBar = view.findViewById(R.id.rating_bar);
        ratingText = view.findViewById(R.id.rating_text);
        OmegaCenterIconButton submitBtn = view.findViewById(R.id.rating_btn);

        // The button is kept only as a local; its clicks reach confirmSubmit through
        // submitClickListener.
        submitBtn.setOnClickListener(submitClickListener);
    }
    //----- AlertDialog -----//
    private void confirmSubmit(View view) {

        // The rating is compared by its text form, so only an exact zero ("0.0") counts as
        // unrated; a rating of 0.5 gives "0.5" and passes.
        if (!String.valueOf(ratingBar.getRating()).equals("0.0")) {
            // Only an empty string is refused here; the text is not trimmed, so a suggestion made
            // only of spaces counts as input.
            if (!ratingText.getText().toString().equals("")) {
                SweetAlertDialog dialog = new SweetAlertDialog(getContext());
                dialog.setTitleText("");
                dialog.setContentText(getResources().getString(R.string.dialog_message_mian_text));
                dialog.setConfirmText(getResources().getString(R.string.ok_btn_text));
                // Confirming closes this dialog and then submits; this is the only path that sends
                // a review.
                dialog.setConfirmClickListener(sDialog -> onDialogConfirmed(dialog, sDialog));
                dialog.setCancelText(getResources().getString(R.string.cancel_btn_text));
                dialog.setCancelClickListener(sDialog -> dialog.dismiss());

                // The styling is done in the show listener because the title, content and buttons
                // are looked up on the shown dialog.
                dialog.setOnShowListener(dialogInterface -> {
                    SweetAlertDialog alertDialog = (SweetAlertDialog) dialogInterface;
                    TextView tv_title = (TextView) alertDialog.findViewById(R.id.title_text);
                    TextView tv_content = (TextView) alertDialog.findViewById(R.id.content_text);

                    //----- Set Font -----//
                    final Typeface fontBold = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main_bold));
                    // getDimension returns pixels, so dividing by density gives a value that is
                    // then applied as SP; for example, 24px at density 2.0 gives 12, which is set
                    // as 12sp. The content size below is derived from the same dimension.
                    final float fontSizeH1 = ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1) / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density;
                    tv_title.setTypeface(fontBold);
                    tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeH1);
                    tv_title.setIncludeFontPadding(false);
                    final Typeface fontMain = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main));
                    final float fontSizeCon = ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1) / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density;
                    tv_content.setTypeface(fontMain);
                    tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeCon);
                    tv_content.setIncludeFontPadding(false);

                    // Both buttons share the content font and size; below API level M a fixed
                    // parsed colour is used in place of the colour resource, and it is the same
                    // for both buttons.
                    final Button btn0 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn0.setTypeface(fontMain);
                    btn0.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeCon);
                    btn0.setIncludeFontPadding(false);
                    btn0.setBackgroundColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextHolder.getInstance().getContext().getColor(R.color.colorPopupOKButton) : Color.parseColor("#B2BB1E"));

                    final Button btn1 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    btn1.setTypeface(fontMain);
                    btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeCon);
                    btn1.setIncludeFontPadding(false);
                    btn1.setBackgroundColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextHolder.getInstance().getContext().getColor(R.color.colorPopupCancelButton) : Color.parseColor("#B2BB1E"));
                });
                dialog.show();
            }else {
                // Reached when a rating is set but the suggestion is empty.
                alertHelper.showErrorDialog((FragmentActivity) context, "Warning !", "กรุณากรอกข้อเสนอแนะของท่าน");
            }
        }else {
            // With no rating chosen, this warns and stops without checking the text.
            alertHelper.showErrorDialog((FragmentActivity) context, "Warning !", "กรุณาเลือกความชื่นชอบของท่าน");
        }
    }
    /**
     * Takes both the outer dialog and the clicked one, and dismisses the outer dialog before the
     * request is sent.
     */
    private void onDialogConfirmed(SweetAlertDialog dialog, SweetAlertDialog sDialog) {
        dialog.dismiss();

        submitReview();
    }

    //----- Instance Method -----//
    public static ReviewRateFragment newInstance() {
        // The bundle is empty, and nothing in this class reads arguments.
        ReviewRateFragment fragment = new ReviewRateFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    //----- Common -----//
    private void submitReview() {
        // The rating is sent as float text, so 4 stars becomes "4.0"; the first argument is always
        // the literal "0", and the profile id comes from UiHelper.
        float rating = ratingBar.getRating();
        String profileId = alertHelper.getProfileId();
        // The request is enqueued, so the callbacks run after it completes and then touch
        // ratingBar, ratingText and activity.
        ApiServiceLocator.getInstance().getVehicleService().sendReview("0", profileId, String.valueOf(rating), ratingText.getText().toString()).enqueue(new retrofit2.Callback<TripStatusResponse>() {
            @Override
            public void onResponse(retrofit2.Call<TripStatusResponse> call, Response<TripStatusResponse> response) {
                if (response.isSuccessful()) {
                    TripStatusResponse reviewResponse = response.body();
                    // Only the exact status "success" clears the form; any other status shows the
                    // error and leaves the user's input in place for another try.
                    if (reviewResponse.getStatus().equals("success")) {
                        ratingBar.setRating(0);
                        ratingText.setText("");

                        // The message shown is the status text of the first status item in the
                        // reply.
                        TripStatusItem item = reviewResponse.getStatuses().get(0);
                        // Result dialogs use the activity captured in onAttach.
                        alertHelper.showSuccessDialog(activity, "Complete", item.getStatusText());
                    } else {
                        alertHelper.showErrorDialog(activity, "Error", "ไม่สามารถส่งข้อเสนอแนะได้ !");
                    }

                } else {
                    // A non-2xx reply shows the error dialog and logs the error body through
                    // Timber; reading that body can throw IOException, which is only printed.
                    alertHelper.showErrorDialog(activity, "Error", "ไม่สามารถส่งข้อเสนอแนะได้ !");
                    try {
                        Timber.e(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(retrofit2.Call<TripStatusResponse> call, Throwable t) {
                // A transport failure, such as no connection, gets a message of its own, separate
                // from the one for rejected replies.
                alertHelper.showErrorDialog(activity, "Error", "ไม่สามารถเชื่อมต่อ Server ได้ !");
            }
        });
    }

    //----- Listener -----//
    final View.OnClickListener submitClickListener = v -> confirmSubmit(v);

    //----- Android Life Cycle -----//
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, and bindViews then wires
        // the submit button.
        final View view = inflater.inflate(R.layout.fragment_review_rate, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The same attached object is kept under both types. The casts here and in the warning
        // dialogs assume the host is a FragmentActivity.
        this.context = context;
        this.activity = (Activity) context;

    }

    /**
     * This override and the ones after it only call super.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
