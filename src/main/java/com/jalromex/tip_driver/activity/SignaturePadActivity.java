/*
 * Shows SignatureFragment in the chat-box layout with a fixed header text and a toolbar back
 * arrow. Unlike its siblings, the back arrow finishes this activity instead of starting another
 * one. While resumed, the activity listens for local "myFunction" broadcasts and passes their
 * title and message to UiHelper's notification dialog, with both buttons aimed at MainActivity.
 * The receiver is registered in onResume and removed in onPause.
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
import com.jalromex.tip_driver.fragment.SignatureFragment;
import com.jalromex.tip_driver.method.UiHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SignaturePadActivity extends CalligraphyActivity {

    Toolbar toolbar;
    private UiHelper uiHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_box);
        initFont();
        // A saved state means SignatureFragment is restored by the fragment manager, so it is
        // added only on first creation.
        if(savedInstanceState == null){
            androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentContainer, SignatureFragment.newInstance());
            ft.commit();
        }
        // Stored in a field because alertReceiver uses it; this runs before onResume registers the
        // receiver.
        uiHelper = new UiHelper();
        TextView chatNameTv = (TextView) findViewById(R.id.chat_name_tv);
        // The h1 dimension arrives in pixels from getDimension.
        uiHelper.applyFont(chatNameTv, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h1));
        chatNameTv.setText("ระบบลายเซ็น");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must come after setSupportActionBar, which gives getSupportActionBar its toolbar.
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
                // finish returns the user to whatever activity sits below this one in the back
                // stack.
                finish();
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
        // Registration and removal use the same receiver instance, so each pause undoes the
        // registration made by the preceding resume.
        LocalBroadcastManager.getInstance(this).registerReceiver(alertReceiver,new IntentFilter("myFunction"));
    }

    /**
     * Missing title or message extras come through as null and are passed on unchanged.
     */
    private BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            Intent positiveIntent = new Intent(getApplication(), MainActivity.class);
            Intent negativeIntent = new Intent(getApplication(), MainActivity.class);
            uiHelper.showNotificationDialog(SignaturePadActivity.this, title, message, "แสดง", "ปิด", positiveIntent, negativeIntent);
        }
    };

}
