/*
 * Shows the web view fragment in the no-navigation layout, under a toolbar with a back arrow. It
 * also styles a header text with UiHelper's bold main font, the primary colour and the
 * nav_menu_text_4 string. The back arrow starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP instead
 * of finishing. While resumed, it listens for local "myFunction" broadcasts and shows their title
 * and message through UiHelper's notification dialog.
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
import com.jalromex.tip_driver.fragment.WebViewFragment;
import com.jalromex.tip_driver.method.UiHelper;

public class InstructionActivity extends CalligraphyActivity {
    private UiHelper uiHelper;
    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inside_no_nav);
        initFont();
        // Adding only when there is no saved state prevents a duplicate fragment after recreation,
        // since the fragment manager restores the old one.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentContainer, WebViewFragment.newInstance());
            ft.commit();
        }
        // uiHelper must exist before the header styling below and before onResume registers the
        // receiver that uses it.
        uiHelper = new UiHelper();

        // setting up toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // toolbar with back icon and empty title
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_gray);
        getSupportActionBar().setTitle("");

        TextView headerTopic = findViewById(R.id.header_topic);
        // getDimension returns scb_size_h1 already converted to pixels for the device density, and
        // that pixel value is what applyFont receives.
        uiHelper.applyFont(headerTopic,getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h1));
        headerTopic.setTextColor(getResources().getColor(R.color.colorPrimary));
        headerTopic.setText(getResources().getString(R.string.nav_menu_text_4));
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent intent = new Intent(getApplication(), MainActivity.class);
            // An existing MainActivity in the task has the screens above it, this one included,
            // finished instead of a new MainActivity being stacked.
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
        // Paired with the unregister in onPause, so broadcasts reach this screen only while it is
        // in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("myFunction"));
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            Intent show = new Intent(getApplication(), MainActivity.class);
            Intent dismiss = new Intent(getApplication(), MainActivity.class);
            // Both intents target MainActivity; UiHelper decides how the dialog buttons use them.
            uiHelper.showNotificationDialog(InstructionActivity.this, title, message, "แสดง", "ปิด",show,dismiss);
        }
    };
}
