/*
 * Hosts RegisterFragment in the same toolbar layout as the profile screen, with the logout and
 * chat icons hidden and a back arrow that finishes it. While resumed, it shows each local
 * "myFunction" broadcast's title and message in an alert whose positive button brings MainActivity
 * forward. The receiver is registered in onResume and unregistered in onPause, so only broadcasts
 * that arrive while the screen is in front are shown.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.fragment.RegisterFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RegisterActivity extends CalligraphyActivity {
    /**
     * Title and message come straight from the broadcast's "title" and "message" string extras.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            AlertDialog.Builder alertbox = new AlertDialog.Builder(RegisterActivity.this);
            alertbox.setTitle(title);
            alertbox.setMessage(message);
            alertbox.setPositiveButton("แสดง", (dialog, which) -> {
                dialog.dismiss();
                Intent myIntent = new Intent(RegisterActivity.this.getApplication(), MainActivity.class);
                // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
                // activities above it, this one included, are finished.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            });
            alertbox.setNegativeButton("ปิด", (dialog, which) -> {
                dialog.dismiss();
            });
            alertbox.show();
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_start_trip);
        initFont();
        // Skipped on recreation, because the FragmentManager has already restored the fragment.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.contentContainer, RegisterFragment.newInstance());
            fragmentTransaction.commit();
        }

        ImageView logout = findViewById(R.id.logout_iv);
        ImageView chat = findViewById(R.id.chat_iv);
        // GONE also removes these icons from the toolbar's layout space.
        logout.setVisibility(View.GONE);
        chat.setVisibility(View.GONE);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_gray);
        getSupportActionBar().setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home arrow is handled here; other items go to the superclass.
        if (id == android.R.id.home) {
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
}
