/*
 * Shows bus route details. onCreate adds a BusWayDetailFragment once and sets up a toolbar whose
 * back arrow finishes the activity. It also wires a search icon to SearchBusActivity and a bus
 * icon to BusListActivity. While resumed, it listens for the local "myFunction" broadcast and
 * passes the broadcast's title and message to UiHelper.showNotificationDialog.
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
import com.jalromex.tip_driver.fragment.BusWayDetailFragment;
import com.jalromex.tip_driver.method.UiHelper;

public class BusWayDetailActivity extends CalligraphyActivity {

    Toolbar toolbar;
    private UiHelper appUtils;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_no_nav);
        initFont();

        // Skipped on recreation, because the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentContainer, BusWayDetailFragment.newInstance());
            ft.commit();
        }

        // Must be created before onResume registers the receiver, which calls appUtils for each
        // broadcast.
        appUtils = new UiHelper();

        ImageView searchIv = (ImageView) findViewById(R.id.search_icon);
        ImageView busIv = (ImageView) findViewById(R.id.bus_icon);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_gray);
        getSupportActionBar().setTitle("");

        // Each click starts a new activity on top of this one, so this screen stays in the back
        // stack.
        searchIv.setOnClickListener(this::onSearchClick);

        busIv.setOnClickListener(this::onBusClick);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            // Up navigation just finishes this screen and returns to whatever started it, unlike
            // BusListActivity, which jumps back to MainActivity.
            finish();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onSearchClick(View view) {
        Intent i = new Intent(getApplication(), SearchBusActivity.class);
        startActivity(i);
    }

    private void onBusClick(View view) {
        Intent i = new Intent(getApplication(), BusListActivity.class);
        startActivity(i);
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
     * This instance field is declared after the lifecycle methods, but it is initialized when the
     * activity is constructed, so it exists before onResume registers it.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            Intent resultIntent = new Intent(getApplication(), MainActivity.class);
            Intent resultIntentDismiss = new Intent(getApplication(), MainActivity.class);
            appUtils.showNotificationDialog(BusWayDetailActivity.this, title, message,
                    "แสดง", "ปิด", resultIntent, resultIntentDismiss);
        }
    };
}
