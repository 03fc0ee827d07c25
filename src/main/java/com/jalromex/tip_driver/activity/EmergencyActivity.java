/*
 * Shows the emergency fragment in the shared trip layout with the logout and chat icons hidden and
 * a toolbar whose back arrow finishes the screen. Unlike the sibling screens, it builds its own
 * notification dialog. Each local "myFunction" broadcast received while resumed opens an
 * AlertDialog with the broadcast's title and message. The positive button dismisses it and opens
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP; the negative button only dismisses. The receiver is
 * registered in onResume and removed in onPause.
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
import com.jalromex.tip_driver.fragment.EmergencyFragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class EmergencyActivity extends CalligraphyActivity {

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
        // On recreation the fragment manager restores the emergency fragment, so it is added only
        // on a fresh start.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentContainer, EmergencyFragment.newInstance());
            ft.commit();
        }
        ImageView logoutIv = (ImageView)findViewById(R.id.logout_iv);
        ImageView chat = (ImageView)findViewById(R.id.chat_iv);
        // The shared layout's logout and chat icons are hidden; this screen wires neither of them.
        logoutIv.setVisibility(View.GONE);
        chat.setVisibility(View.GONE);
        // setting up toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // toolbar with back icon and empty title
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_gray);
        getSupportActionBar().setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing returns to the screen that launched this one, such as the driver map
            // screen that opens it with a trip_id extra.
            finish();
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
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("myFunction"));
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");

            // The builder needs the activity itself, because an AlertDialog must be attached to an
            // activity window.
            AlertDialog.Builder builder = new AlertDialog.Builder(EmergencyActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("แสดง",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The dialog is dismissed before navigating so it is not left attached
                            // to a window that may be finished.
                            dialog.dismiss();

                            // This new Intent shadows the broadcast intent of onReceive inside the
                            // listener.
                            Intent intent = new Intent(getApplication(), MainActivity.class);
                            // If MainActivity is already in the task, every screen above it, this
                            // one included, is finished rather than a second MainActivity being
                            // stacked.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                        }
                    });

            builder.setNegativeButton("ปิด",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });

            // Each broadcast builds and shows its own dialog, so two broadcasts in a row leave two
            // dialogs on screen.
            builder.show();
        }
    };
}
