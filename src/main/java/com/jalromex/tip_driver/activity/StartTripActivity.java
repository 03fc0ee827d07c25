/*
 * Hosts StartTripFragment for the trip whose id comes from the launching intent's "trip_id" extra.
 * The toolbar's back arrow jumps to CalendarActivity, and the system back key asks before sending
 * the task to the background. loadPassengers fetches bookings for tripId through the fare service
 * and shows them in a list dialog via showPassengerList. confirmLogout clears the "Login"
 * preferences and restarts at LoginActivity in a fresh task. Local "myFunction" broadcasts raise a
 * notification dialog while the activity is resumed.
 */
package com.jalromex.tip_driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.context.ContextHolder;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.fragment.StartTripFragment;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.BookingListResponse;

import library.prefs.shared.factory.PrefsFactory;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartTripActivity extends CalligraphyActivity {

    Toolbar toolbar;
    private UiHelper uiHelper;
    /**
     * Set once in onCreate and read by loadPassengers as the request key.
     */
    private String tripId;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_start_trip);
        initFont();
        // Skipped on recreation because the fragment manager restores StartTripFragment itself.
        if(savedInstanceState == null){
            androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentContainer, StartTripFragment.newInstance());
            ft.commit();
        }
        // Created before the receiver is registered in onResume and before either click handler or
        // onBackPressed can use it.
        uiHelper = new UiHelper();
        ImageView logoutIv = (ImageView) findViewById(R.id.logout_iv);
        ImageView passengerListIv = (ImageView) findViewById(R.id.passenger_list_iv);
        // Both icons start hidden; their click handlers below take effect only once something
        // makes them visible.
        logoutIv.setVisibility(View.GONE);
        passengerListIv.setVisibility(View.GONE);
        // Requires the launching intent to carry extras; when "trip_id" is absent among them,
        // tripId becomes an empty string.
        tripId = getIntent().getExtras().getString("trip_id", "");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // These need the bar that setSupportActionBar installs just above.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_gray);
        getSupportActionBar().setTitle("");

        // The view arguments are passed through but not read by the target methods.
        logoutIv.setOnClickListener(v -> confirmLogout(v));
        passengerListIv.setOnClickListener(v -> loadPassengers(v));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent myIntent = new Intent(this.getApplication(), CalendarActivity.class);
                // CLEAR_TOP reuses a CalendarActivity already in the task and finishes this
                // activity and any others above it.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alertReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; onPause removes it, so background instances show no alert
        // dialog.
        LocalBroadcastManager.getInstance(this).registerReceiver(alertReceiver,new IntentFilter("myFunction"));
    }

    /**
     * Both dialog buttons get intents that target MainActivity; extras missing from the broadcast
     * arrive as null.
     */
    private BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            Intent positiveIntent = new Intent(getApplication(), MainActivity.class);
            Intent negativeIntent = new Intent(getApplication(), MainActivity.class);
            uiHelper.showNotificationDialog(StartTripActivity.this, title, message, "แสดง", "ปิด", positiveIntent, negativeIntent);
        }
    };

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes this activity directly; the user must choose
        // in the dialog.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(StartTripActivity.this);
        alertBuilder.setTitle("ยืนยัน");
        alertBuilder.setMessage("ต้องการออกจากระบบใช่หรือไม่ค่ะ ?");
        alertBuilder.setPositiveButton("ออกจากระบบ", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // moveTaskToBack(true) sends the whole task to the background without finishing
                // any activity, so the trip screen is kept as it was.
                moveTaskToBack(true);
                dialog.dismiss();
            }
        });
        alertBuilder.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
        // The message view exists only once the dialog is shown, which is why styling happens
        // after show().
        TextView messageText = (TextView)alert.findViewById(android.R.id.message);
        uiHelper.applyFont(messageText, ContextHolder.getInstance().getContext().getResources().getString(R.string.font_main_bold), ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.text_24_size));
    }

    private void confirmLogout(View view) {
        // The confirm and cancel listeners close over this local dialog rather than using their
        // sweetAlertDialog argument.
        SweetAlertDialog dialog = new SweetAlertDialog(this);
        dialog.setTitleText("");
        dialog.setContentText(getResources().getString(R.string.dialog_message_mian_text));
        dialog.setConfirmText(getResources().getString(R.string.ok_btn_text));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
                // Clears every entry in the "Login" preferences, which drops the stored session
                // before the login screen opens.
                PrefsFactory.Builder prefs = PrefsFactory.with(getApplication(), "Login");
                prefs.setContext(getApplication());
                prefs.build().edit().clear().apply();
                Intent i = new Intent(getApplication(), LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK finishes every activity in the current task,
                // so back from LoginActivity cannot return here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        dialog.setCancelText(getResources().getString(R.string.cancel_btn_text));
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();

            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Views and buttons are looked up in onShow because they exist only after the
                // dialog has been laid out.
                SweetAlertDialog sDialog = (SweetAlertDialog) dialogInterface;
                TextView title = (TextView) sDialog.findViewById(R.id.title_text);
                TextView content = (TextView) sDialog.findViewById(R.id.content_text);
                Typeface typefaceBold = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main_bold));
                float titlePx = ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1);
                // Converts pixels back to sp so setTextSize can take the value in sp; for example,
                // 48 px at density 2.0 gives 24 sp, which is 48 px again at font scale 1.0.
                float titleSp = titlePx / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density;
                title.setTypeface(typefaceBold);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSp);
                title.setIncludeFontPadding(false);

                Typeface typefaceRegular = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main));
                // The content uses the same h1 dimension as the title, only with the regular face.
                float contentPx = ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1);
                float contentSp = contentPx / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density;
                content.setTypeface(typefaceRegular);
                content.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSp);
                content.setIncludeFontPadding(false);
                // The buttons reuse the content size so all dialog text matches.
                Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                okButton.setTypeface(typefaceRegular);
                okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSp);
                okButton.setIncludeFontPadding(false);
                // getColor(int) on Context exists only from API 23, so older devices get a fixed
                // parsed color, the same one for both buttons.
                okButton.setBackgroundColor((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? ContextHolder.getInstance().getContext().getColor(R.color.colorPopupOKButton) : Color.parseColor("#B2BB1E"));

                Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                cancelButton.setTypeface(typefaceRegular);
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSp);
                cancelButton.setIncludeFontPadding(false);
                cancelButton.setBackgroundColor((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? ContextHolder.getInstance().getContext().getColor(R.color.colorPopupCancelButton) : Color.parseColor("#B2BB1E"));
            }
        });
        dialog.show();
    }

    private void showPassengerList(BookingListResponse bookingResponse) {
        String[] passengers;
        // Only the exact status "success" produces names; any other status shows the single
        // not-found message.
        if(bookingResponse.getStatus().equals("success")){
            passengers = new String[bookingResponse.getBookings().size()];
            for (int i = 0; i < bookingResponse.getBookings().size(); i++) {
                // Entries are numbered from 1; for example, bookings for A and B become "1.A" and
                // "2.B". A success status with no bookings gives a dialog with no items.
                passengers[i] = (i + 1) + "." + bookingResponse.getBookings().get(i).getUserName();
            }
        }else{
            passengers = new String[]{"ไม่พบผู้จองที่นั่งในการเดินทางนี้ !"};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(StartTripActivity.this);
        builder.setTitle("รายชื่อผู้จองที่นั่ง");
        // The click handler does nothing, so tapping a name only closes the list.
        builder.setItems(passengers, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Shows a progress dialog, then requests bookings for tripId asynchronously; Retrofit on
     * Android delivers both callbacks on the main thread, so they can touch the UI.
     */
    private void loadPassengers(View view) {
        SweetAlertDialog progressDialog = uiHelper.showProgressDialog(StartTripActivity.this, "Loading", "Wait For Loading...");
        ApiServiceLocator.getInstance().getFareService().getPassengerList(tripId).enqueue(new Callback<BookingListResponse>() {
            @Override
            public void onResponse(Call<BookingListResponse> call, Response<BookingListResponse> response) {
                // Dismissed first in both callbacks so the progress dialog closes whatever the
                // outcome.
                progressDialog.dismiss();
                // A non-2xx HTTP status lands in the else branch, while network or conversion
                // errors go to onFailure.
                if(response.isSuccessful()){
                    BookingListResponse bookingResponse = response.body();
                    showPassengerList(bookingResponse);
                }else{
                    try {
                        // Reading the error body can throw IOException; it is only printed, and in
                        // that case no error message is shown.
                        uiHelper.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BookingListResponse> call, Throwable t) {
                progressDialog.dismiss();
                // getMessage() can be null for some throwables, and that null is passed straight
                // to showErrorMessage.
                uiHelper.showErrorMessage(t.getMessage());
            }
        });

    }

}
