/*
 * Shows SearchBusFragment under a toolbar whose back arrow returns to MainActivity, with a header
 * styled through UiHelper. The fragment is added only on first creation. While the activity is
 * resumed, it listens for local "myFunction" broadcasts and turns their title and message extras
 * into a notification dialog. The receiver is registered in onResume and unregistered in onPause,
 * so it fires only while this screen is in front.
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
import com.jalromex.tip_driver.fragment.SearchBusFragment;
import com.jalromex.tip_driver.method.UiHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SearchBusActivity extends CalligraphyActivity{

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
        // Fragments survive recreation through the fragment manager, so a non-null bundle skips
        // the add and no duplicate SearchBusFragment appears.
        if(savedInstanceState == null){
            androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentContainer, SearchBusFragment.newInstance());
            ft.commit();
        }
        // Assigned here, before onResume can register alertReceiver, which depends on this field.
        uiHelper = new UiHelper();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists only after setSupportActionBar, so these settings must come after
        // it.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_gray);
        getSupportActionBar().setTitle("");
        TextView headerTopic = (TextView) findViewById(R.id.header_topic);
        // The size passed is in pixels, because getDimension converts the dimen resource for the
        // device density.
        uiHelper.applyFont(headerTopic, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h1));
        headerTopic.setTextColor(getResources().getColor(R.color.colorPrimary));
        headerTopic.setText(getResources().getString(R.string.search_header_text));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent myIntent = new Intent(this.getApplication(), MainActivity.class);
                // With CLEAR_TOP, an existing MainActivity in the task becomes the top, and this
                // activity and any others above it are finished.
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
        // The filter matches only the "myFunction" action, and the same receiver instance is
        // removed in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(alertReceiver,new IntentFilter("myFunction"));
    }

    /**
     * Extras missing from the broadcast reach showNotificationDialog as null. Both button intents open
     * MainActivity.
     */
    private BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        // Dialog button labels are passed as literals, and the dialog is anchored to this activity
        // rather than to the receiver's context argument.
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            Intent positiveIntent = new Intent(getApplication(), MainActivity.class);
            Intent negativeIntent = new Intent(getApplication(), MainActivity.class);
            uiHelper.showNotificationDialog(SearchBusActivity.this, title, message, "แสดง", "ปิด", positiveIntent, negativeIntent);
        }
    };

}
