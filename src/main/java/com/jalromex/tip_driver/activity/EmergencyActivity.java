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

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.fragment.EmergencyFragment;

import j.a.a.a.g_2;

/**
 * Hosts EmergencyFragment; unlike the sibling screens it builds its notification dialog directly
 * with AlertDialog instead of UiHelper.
 */
public class EmergencyActivity extends CalligraphyActivity {

    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(g_2.b(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_start_trip);
        initFont();
        // Create the fragment only on first launch; on recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            FragmentTransaction FragmentTransaction = getSupportFragmentManager().a();
            FragmentTransaction.b(R.id.contentContainer, EmergencyFragment.newInstance());
            FragmentTransaction.e();
        }
        ImageView logoutIv = (ImageView)findViewById(R.id.logout_iv);
        ImageView chat = (ImageView)findViewById(R.id.chat_iv);
        // The shared layout's logout and chat icons are hidden on this screen.
        logoutIv.setVisibility(View.GONE);
        chat.setVisibility(View.GONE);
        // setting up toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // toolbar with back icon and empty title
        getSupportActionBar().w(true);
        getSupportActionBar().s(true);
        getSupportActionBar().u(R.drawable.back_gray);
        getSupportActionBar().y("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing returns to the screen that opened this one, such as DriverMapRouteActivity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the call in onResume on the same receiver instance.
        d.n.a.a.b(this).e(messageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action "myFunction" has to match the sender's broadcast action.
        d.n.a.a.b(this).c(messageReceiver, new IntentFilter("myFunction"));
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras give null title or message.
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");

            AlertDialog.Builder builder = new AlertDialog.Builder(EmergencyActivity.this);
            builder.m(title);
            builder.h(message);
            builder.k("แสดง",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();

                            // This local intent shadows the received broadcast intent. CLEAR_TOP
                            // finishes the activities above an existing MainActivity, this one
                            // included.
                            Intent intent = new Intent(getApplication(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                        }
                    });

            builder.i("ปิด",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Only closes the dialog; the screen stays as it is.
                            dialog.dismiss();
                        }
                    });

            builder.n();
        }
    };
}
