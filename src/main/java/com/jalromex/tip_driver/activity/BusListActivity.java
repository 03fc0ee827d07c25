/*
 * Hosts the bus list screen. onCreate places a BusListFragment in the content container, gives the
 * toolbar a back arrow and styles the header title in the bold main font. While the screen is in
 * the foreground, a local "myFunction" broadcast carries a title and message, and the receiver
 * passes them to UiHelper.showNotificationDialog with two MainActivity intents. The receiver
 * depends on appUtils, which onCreate sets before onResume first registers it.
 */
package com.jalromex.tip_driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.fragment.BusListFragment;
import com.jalromex.tip_driver.method.UiHelper;

public class BusListActivity extends CalligraphyActivity{

    Toolbar toolbar;
    private UiHelper appUtils;

    /**
     * Registered only between onResume and onPause, so broadcasts sent while this screen is hidden
     * are not shown here. The title and message extras are passed on exactly as read.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            Intent resultIntent = new Intent(getApplication(), MainActivity.class);
            Intent resultIntentDismiss = new Intent(getApplication(), MainActivity.class);
            appUtils.showNotificationDialog(BusListActivity.this, title, message,
                    "แสดง", "ปิด", resultIntent, resultIntentDismiss);
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inside_no_nav);
        initFont();

        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentContainer, BusListFragment.newInstance());
            ft.commit();
        }

        appUtils = new UiHelper();

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        // getSupportActionBar returns this toolbar's bar only after setSupportActionBar, so the
        // calls below must stay after it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_gray);
        getSupportActionBar().setTitle("");

        TextView topicTv = (TextView) findViewById(R.id.header_topic);
        appUtils.applyFont(topicTv, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h1));
        topicTv.setTextColor(getResources().getColor(R.color.colorPrimary));
        topicTv.setText(getResources().getString(R.string.nav_menu_text_3));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            // CLEAR_TOP goes back to a MainActivity already in the task and finishes every
            // activity above it, rather than only finishing this screen.
            Intent i = new Intent(getApplication(), MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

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

}
