/*
 * Hosts ReviewRateFragment under a toolbar with a back arrow and a styled header. The fragment is
 * added to contentContainer only on first creation. UiHelper is created in onCreate; it styles the
 * header and is later used by the alert receiver. While the activity is resumed, a local broadcast
 * with action "myFunction" and title and message extras opens a notification dialog. The receiver
 * is registered in onResume and removed in onPause.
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.fragment.ReviewRateFragment;
import com.jalromex.tip_driver.method.UiHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ReviewRateActivity extends CalligraphyActivity{

    Toolbar toolbar;
    private UiHelper uiHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inside_no_nav);
        initFont();
        // A non-null bundle means the activity is being recreated, and the fragment manager
        // restores the fragment itself, so adding it again would stack a second copy.
        if(savedInstanceState == null){
            androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentContainer, ReviewRateFragment.newInstance());
            ft.commit();
        }
        uiHelper = new UiHelper();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // calls must follow it.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_gray);
        getSupportActionBar().setTitle("");
        TextView headerTopic = (TextView) findViewById(R.id.header_topic);
        // getDimension returns the h1 size already converted to pixels for the current screen
        // density.
        uiHelper.applyFont(headerTopic, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h1));
        headerTopic.setTextColor(getResources().getColor(R.color.colorPrimary));
        headerTopic.setText(getResources().getString(R.string.nav_menu_text_5));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent myIntent = new Intent(this.getApplication(), MainActivity.class);
                // CLEAR_TOP finishes the activities above an existing MainActivity in the task and
                // brings that instance forward instead of stacking a new one.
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
        // Pairing this with onPause limits alerts to the screen in the foreground, and each
        // registration is removed before the next resume adds it again.
        LocalBroadcastManager.getInstance(this).registerReceiver(alertReceiver,new IntentFilter("myFunction"));
    }

    /**
     * uiHelper is set in onCreate, which runs before onResume registers this receiver, so it is
     * ready whenever onReceive fires. Both dialog buttons get intents that target MainActivity.
     */
    private BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            Intent positiveIntent = new Intent(getApplication(), MainActivity.class);
            Intent negativeIntent = new Intent(getApplication(), MainActivity.class);
            uiHelper.showNotificationDialog(ReviewRateActivity.this, title, message, "แสดง", "ปิด", positiveIntent, negativeIntent);
        }
    };

}
