/*
 * Shows the driver map fragment under a toolbar with chat and emergency icons. Each icon reads
 * this activity's launch extras and forwards them. For the chat screen, company_id and admin_name
 * become the contact email and contact name for ChatBoxActivity. For the emergency screen, trip_id
 * goes to EmergencyActivity. The back key is swallowed, so the toolbar arrow, which starts
 * CalendarActivity with FLAG_ACTIVITY_CLEAR_TOP, is the way back. While resumed it listens for
 * local "myFunction" broadcasts and shows them through UiHelper.
 */
package com.jalromex.tip_driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.fragment.DriverMapFragment;
import com.jalromex.tip_driver.method.UiHelper;

public class DriverMapRouteActivity extends CalligraphyActivity {
    private UiHelper uiHelper;
    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_map);
        initFont();
        // Only a fresh start adds the map fragment; on recreation the fragment manager restores
        // the existing one.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentContainer, DriverMapFragment.newInstance());
            ft.commit();
        }
        uiHelper = new UiHelper();

        ImageView chat = (ImageView)findViewById(R.id.chat_iv);
        ImageView emergency = (ImageView)findViewById(R.id.emergency_iv);
        // The method references match View.OnClickListener's single onClick(View) method, so each
        // icon calls its handler with the clicked view.
        chat.setOnClickListener(this::openChat);
        emergency.setOnClickListener(this::openEmergency);

        // setting up toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // toolbar with back icon and empty title
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_gray);
        getSupportActionBar().setTitle("");
    }

    private void openChat(View v){
        // Extras are read at click time from the intent that started this activity; a missing key
        // falls back to an empty string rather than null.
        Bundle extras = getIntent().getExtras();
        Intent chat = new Intent(getApplication(), ChatBoxActivity.class);
        chat.putExtra("contactEmail",extras.getString("company_id",""));
        chat.putExtra("contactName",extras.getString("admin_name",""));
        startActivity(chat);
    }


    private void openEmergency(View v){
        Bundle extras = getIntent().getExtras();
        Intent emer = new Intent(getApplication(), EmergencyActivity.class);
        // The emergency screen receives only the trip id, empty when the launch intent had none.
        emer.putExtra("trip_id",extras.getString("trip_id",""));
        startActivity(emer);
    }

    /**
     * Left empty so the back key does nothing; the toolbar arrow is the way back from this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent intent = new Intent(getApplication(), CalendarActivity.class);
            // An existing CalendarActivity in the task has the screens above it, including this
            // map, finished instead of a new calendar being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is live only between onResume and the matching unregister in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("myFunction"));
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            Intent show = new Intent(getApplication(), MainActivity.class);
            Intent dismiss = new Intent(getApplication(), MainActivity.class);
            // Both intents target MainActivity; the button labels and intents are handed to
            // UiHelper, which decides how the dialog uses them.
            uiHelper.showNotificationDialog(DriverMapRouteActivity.this, title, message, "แสดง", "ปิด",show,dismiss);
        }
    };

}
