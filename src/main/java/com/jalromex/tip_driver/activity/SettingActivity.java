/*
 * Shows SettingFragment inside the chat-box layout and uses its name text view as a fixed header.
 * Toolbar home opens CalendarActivity. While resumed, the activity turns local "myFunction"
 * broadcasts into an AlertDialog it builds itself, without going through UiHelper. The positive
 * button opens MainActivity with CLEAR_TOP, and the negative button only closes the dialog. The
 * receiver is registered in onResume and removed in onPause.
 */
package com.jalromex.tip_driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.fragment.SettingFragment;
import com.jalromex.tip_driver.method.UiHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SettingActivity extends CalligraphyActivity {

    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_box);
        initFont();
        // When the activity is recreated, the fragment manager puts SettingFragment back itself,
        // so it is added only when there is no saved state.
        if(savedInstanceState == null){
            androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentContainer, SettingFragment.newInstance());
            ft.commit();
        }
        // Kept local because it is needed only for the header; this class's receiver builds its
        // own dialog.
        UiHelper uiHelper = new UiHelper();
        TextView chatNameTv = (TextView) findViewById(R.id.chat_name_tv);
        uiHelper.applyFont(chatNameTv, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h1));
        // The header text is a literal here, unlike the sibling screens that read it from a string
        // resource.
        chatNameTv.setText("ตั้งค่าระบบ");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // These calls depend on setSupportActionBar above; before it getSupportActionBar returns
        // no bar.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_gray);
        getSupportActionBar().setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case android.R.id.home:
                // No flags are set and this activity is not finished, so it stays in the back
                // stack below the new CalendarActivity.
                Intent myIntent = new Intent(this.getApplication(), CalendarActivity.class);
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
        // Registered only while resumed, so a broadcast sent while this screen is paused or
        // stopped opens no dialog here.
        LocalBroadcastManager.getInstance(this).registerReceiver(alertReceiver,new IntentFilter("myFunction"));
    }

    private BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");

            // The dialog is tied to this activity, so it appears only on this screen; both extras
            // may be null if the sender left them out.
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("แสดง", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // CLEAR_TOP reuses an existing MainActivity in the task and finishes
                    // everything above it, including this activity.
                    Intent myIntent = new Intent(getApplication(), MainActivity.class);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(myIntent);
                }
            });
            // The negative choice only dismisses the dialog and leaves the user on the settings
            // screen.
            builder.setNegativeButton("ปิด", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    };


}
