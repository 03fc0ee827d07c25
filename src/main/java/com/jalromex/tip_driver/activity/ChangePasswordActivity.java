/*
 * Hosts the change-password screen. It adds a ChangePasswordFragment once to a layout it shares
 * with other screens, hides that layout's logout and chat icons, and sets up a back arrow that
 * finishes the activity. While resumed, a "myFunction" local broadcast is shown in an AlertDialog
 * built here rather than through UiHelper. The dialog's positive button goes back to MainActivity;
 * the negative one only closes it.
 */
package com.jalromex.tip_driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.fragment.ChangePasswordFragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ChangePasswordActivity extends CalligraphyActivity {

    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_start_trip);
        initFont();

        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentContainer, ChangePasswordFragment.newInstance());
            ft.commit();
        }

        ImageView logoutIv = (ImageView)findViewById(R.id.logout_iv);
        ImageView chatIv = (ImageView)findViewById(R.id.chat_iv);

        // GONE removes both icons from the layout, so they take no space and cannot be tapped.
        logoutIv.setVisibility(View.GONE);
        chatIv.setVisibility(View.GONE);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_gray);
        getSupportActionBar().setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            // Finishing returns to the screen that opened this one.
            finish();

            return true;
        }
        return super.onOptionsItemSelected(item);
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
     * This class has no UiHelper, so the receiver builds its own dialog. It is active only from
     * onResume to onPause, and each broadcast creates a new dialog.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");

            AlertDialog.Builder builder = new AlertDialog.Builder(ChangePasswordActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("แสดง",new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // CLEAR_TOP finishes this activity when a MainActivity lies below it in the
                    // task, so the dialog is dismissed first rather than left on a closing window.
                    dialog.dismiss();

                    Intent i = new Intent(getApplication(), MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
            builder.setNegativeButton("ปิด", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            // show creates and displays the dialog in one step. Several broadcasts in a row stack
            // several dialogs.
            builder.show();

        }
    };

}
