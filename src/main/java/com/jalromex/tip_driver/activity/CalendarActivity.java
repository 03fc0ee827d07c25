/*
 * Main signed-in screen, with a navigation drawer around a MainTabFragment. At start,
 * fetchPushToken reads the stored user id and asks Firebase for the instance id. fetchUserInfo
 * then requests the driver profile with both values. A successful response fills contactId and
 * contactName, which onChatClick later hands to ChatBoxActivity, and copies profile fields into
 * the "Login" preferences. The drawer leads to home, settings or logout; logout clears those
 * preferences and restarts at LoginActivity. Pressing back opens a confirmation dialog instead of
 * closing the screen, and "myFunction" broadcasts received while resumed go to
 * UiHelper.showNotificationDialog.
 */
package com.jalromex.tip_driver.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.model.DriverProfileListResponse;
import com.jalromex.tip_driver.fragment.MainTabFragment;
import com.jalromex.tip_driver.context.ContextHolder;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.method.UiHelper;

import library.prefs.shared.factory.PrefsFactory;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CalendarActivity extends CalligraphyActivity implements NavigationView.OnNavigationItemSelectedListener {

    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    Toolbar toolbar;
    private UiHelper appUtils;
    /**
     * Both start as "" and change only after a successful profile response, so a chat opened
     * before that sends empty extras.
     */
    private String contactId = "";
    private String contactName = "";

    /**
     * Runs from the instance-id success listener in fetchPushToken. enqueue sends the request
     * asynchronously, and Retrofit on Android delivers both callbacks on the main thread, so the
     * fields and UI can be touched directly.
     */
    private  void fetchUserInfo(String userId, InstanceIdResult instanceIdResult) {
        String pushToken = instanceIdResult.getToken();

        ApiServiceLocator.getInstance().getChatService().getDriverProfile(userId, "2", pushToken).enqueue(new Callback<DriverProfileListResponse>() {
            @Override
            public void onResponse(Call<DriverProfileListResponse> call, Response<DriverProfileListResponse> response) {
                // isSuccessful covers HTTP 2xx. A 2xx body whose status is not "success" is
                // dropped silently, while a non-2xx error body is passed as text to
                // showErrorMessage.
                if (response.isSuccessful()) {
                    DriverProfileListResponse info = response.body();
                    if (info.getStatus().equals("success")) {
                        // contactId receives the company id; ChatBoxActivity gets it under the
                        // "contactEmail" key.
                        contactId = info.getProfiles().get(0).getCompanyId();
                        contactName = info.getProfiles().get(0).getAdminName();

                        // This is the same "Login" store that fetchPushToken reads user_id from
                        // and that logout clears.
                        PrefsFactory.Builder sharedPreferences = PrefsFactory.with(getApplication(), "Login");
                        sharedPreferences.setContext(getApplication());
                        SharedPreferences.Editor editor = sharedPreferences.build().edit();

                        editor.putString("notification_status", info.getProfiles().get(0).getNotificationAndroid());
                        editor.putString("name", info.getProfiles().get(0).getName());
                        editor.putString("surname", info.getProfiles().get(0).getSurname());
                        editor.putString("gender", info.getProfiles().get(0).getGender());
                        editor.putString("tel", info.getProfiles().get(0).getTel());

                        // apply writes to disk in the background, but readers of the same
                        // preferences see the new values at once.
                        editor.apply();
                    }
                } else {
                    try {
                        appUtils.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A network failure leaves contactId, contactName and the stored profile values as
            // they were, and shows nothing.
            @Override
            public void onFailure(Call<DriverProfileListResponse> call, Throwable t) {}
        });
    }

    /**
     * The fields are read at click time, so the chat gets whatever the most recent successful
     * profile response set.
     */
    private void onChatClick(View view) {
        Intent i = new Intent(getApplication(), ChatBoxActivity.class);
        i.putExtra("contactEmail", contactId);
        i.putExtra("contactName", contactName);
        startActivity(i);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * super is not called, so back never finishes this activity. The positive button only moves
     * the whole task to the background, so the activity stays alive, and the negative button just
     * closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertExit = new AlertDialog.Builder(CalendarActivity.this);
        alertExit.setTitle("ยืนยัน");
        alertExit.setMessage("ต้องการออกจากระบบใช่หรือไม่ค่ะ ?");
        alertExit.setPositiveButton("ออกจากระบบ",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                CalendarActivity.this.moveTaskToBack(true);
                dialog.dismiss();
            }
        });
        alertExit.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        AlertDialog alertD = alertExit.create();
        alertD.show();

        // This lookup comes after show because the dialog builds its message view only then;
        // before that, findViewById would return null.
        TextView msgText = (TextView) alertD.findViewById(android.R.id.message);
        appUtils.applyFont(msgText, ContextHolder.getInstance().getContext().getResources().getString(R.string.font_main_bold), ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.text_24_size));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_with_drawer);
        initFont();

        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentContainer, MainTabFragment.newInstance());
            ft.commit();
        }

        // Must be set before fetchPushToken, whose error path calls appUtils.showErrorMessage.
        appUtils = new UiHelper();

        fetchPushToken();

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The title is blanked so the bar shows no text next to the drawer toggle.
        getSupportActionBar().setTitle("");

        ImageView chatIv = (ImageView) findViewById(R.id.chat_iv);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // Drawer item taps arrive in onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);


        // The toggle links the drawer to the toolbar's menu icon. syncState runs after the
        // listener is added so the icon matches the current drawer state, including a state
        // restored after recreation.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        chatIv.setOnClickListener(this::onChatClick);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Same as BusListActivity: CLEAR_TOP returns to an existing MainActivity and finishes
        // everything above it.
        if (item.getItemId() == android.R.id.home) {

            Intent i = new Intent(getApplication(), MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Marks the tapped item so the drawer shows it as the current one.
        menuItem.setChecked(true);

        Intent i;
        switch (menuItem.getItemId()) {
            case R.id.menu_home:
                // No flags are set, so a new CalendarActivity is pushed on top, and it runs
                // onCreate and the profile fetch again.
                i = new Intent(getApplication(), CalendarActivity.class);
                startActivity(i);

                break;

            case R.id.menu_setting:
                i = new Intent(getApplication(), SettingActivity.class);
                startActivity(i);

                break;
            case R.id.menu_log_out:
                showLogoutDialog();

                break;

            default:break;
        }
        // The drawer closes for every tap, including ids that match no case. Returning true keeps
        // the item displayed as selected.
        drawerLayout.closeDrawers();
        return true;
    }

    /**
     * The profile is requested only when Firebase returns an instance id. No failure listener is
     * attached, so otherwise nothing further happens.
     */
    private void fetchPushToken() {
        PrefsFactory.Builder sharedPreferences = PrefsFactory.with(getApplication(), "Login");
        sharedPreferences.setContext(getApplication());
        sharedPreferences.setEnabled(true);

        // The stored user id is sent to the profile call. Before login or after logout it is "".
        String userId = sharedPreferences.build().getString("user_id", "");

        // userId is captured now, but the listener runs later, once the instance-id task
        // completes.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {
            fetchUserInfo(userId, instanceIdResult);
        });
    }

    private void showLogoutDialog() {
        SweetAlertDialog alertDialog = new SweetAlertDialog(this);
        alertDialog.setTitleText("");
        alertDialog.setContentText(getResources().getString(R.string.dialog_message_mian_text));
        alertDialog.setConfirmText(getResources().getString(R.string.ok_btn_text));
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // clear removes every key in "Login", including user_id and the profile values
                // written by fetchUserInfo.
                alertDialog.dismiss();

                PrefsFactory.Builder sharedPreferences = PrefsFactory.with(getApplication(), "Login");
                sharedPreferences.setContext(getApplication());
                sharedPreferences.build().edit().clear().apply();

                // The login screen starts a new task, so no logged-in screen stays behind it.
                Intent i = new Intent(getApplication(), LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        alertDialog.setCancelText(getResources().getString(R.string.cancel_btn_text));
        alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                alertDialog.dismiss();
            }
        });
        // Styling happens in onShow because the dialog's text views and buttons exist only once it
        // is shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                SweetAlertDialog sad = (SweetAlertDialog) dialogInterface;

                TextView text = sad.findViewById(R.id.title_text);

                Typeface font = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main_bold));

                Resources r = ContextHolder.getInstance().getContext().getResources();

                float pixel = r.getDimension(R.dimen.scb_size_h1);
                // getDimension returns pixels. Dividing by density gives dp, which is then applied
                // as sp, so the user's font scale applies on top. For example, 48 px at density
                // 2.0 becomes 24 sp.
                float sp = pixel / r.getDisplayMetrics().density;

                text.setTypeface(font);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
                text.setIncludeFontPadding(false);

                TextView content = sad.findViewById(R.id.content_text);

                Typeface contentFont = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main));

                Resources cr = ContextHolder.getInstance().getContext().getResources();

                // The content text and buttons use the same size as the title; only the typeface
                // differs.
                float cPixel = cr.getDimension(R.dimen.scb_size_h1);
                float cSp = cPixel / cr.getDisplayMetrics().density;

                content.setTypeface(contentFont);
                content.setTextSize(TypedValue.COMPLEX_UNIT_SP, cSp);
                content.setIncludeFontPadding(false);

                Button btOK = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
                btOK.setTypeface(contentFont);
                btOK.setTextSize(TypedValue.COMPLEX_UNIT_SP, cSp);
                btOK.setIncludeFontPadding(false);

                // Context.getColor(int) exists only from API 23, so older devices fall back to a
                // fixed literal color. The cancel button uses the same fallback literal.
                int okColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextHolder.getInstance().getContext().getColor(R.color.colorPopupOKButton) : Color.parseColor("#B2BB1E");
                btOK.setBackgroundColor(okColor);

                Button btCancel = alertDialog.getButton(Dialog.BUTTON_NEGATIVE);
                btCancel.setTypeface(contentFont);
                btCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, cSp);
                btCancel.setIncludeFontPadding(false);

                int cancelColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextHolder.getInstance().getContext().getColor(R.color.colorPopupCancelButton) : Color.parseColor("#B2BB1E");
                btCancel.setBackgroundColor(cancelColor);

            }
        });

        // show triggers the onShow listener above, which styles the dialog.
        alertDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregister the notification broadcast receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // register the broadcast receiver to receive the incoming notification
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("myFunction"));
    }
    /**
     * Same receiver as in the other screens: registered from onResume to onPause, and it uses
     * appUtils, which onCreate sets before the first registration.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            Intent resultIntent = new Intent(getApplication(), MainActivity.class);
            Intent resultIntentDismiss = new Intent(getApplication(), MainActivity.class);
            appUtils.showNotificationDialog(CalendarActivity.this, title, message,
                    "แสดง", "ปิด", resultIntent, resultIntentDismiss);
        }
    };
}
