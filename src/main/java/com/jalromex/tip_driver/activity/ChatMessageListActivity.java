/*
 * Hosts the chat list fragment inside the shared trip layout, with the logout icon hidden and a
 * toolbar whose back arrow closes the screen. While the screen is in the foreground it listens for
 * local "myFunction" broadcasts. It hands each broadcast's title and message to UiHelper for a
 * dialog, along with two intents aimed at MainActivity. The receiver is registered in onResume and
 * removed in onPause, so this screen does not react to broadcasts that arrive while it is paused.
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
import com.jalromex.tip_driver.fragment.ChatListFragment;
import com.jalromex.tip_driver.method.UiHelper;

public class ChatMessageListActivity extends CalligraphyActivity {
    private UiHelper uiHelper;
    Toolbar toolbar;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump routes every view this activity inflates through
        // ViewPump's interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_start_trip);
        initFont();
        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // existing one, and adding again would stack a second copy in the container.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentContainer, ChatListFragment.newInstance());
            ft.commit();
        }

        uiHelper = new UiHelper();
        ImageView logoutIv = (ImageView)findViewById(R.id.logout_iv);
        // The shared layout carries a logout icon that is hidden on this screen.
        logoutIv.setVisibility(View.GONE);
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
        // The home id is the toolbar's up arrow; finishing returns to whichever screen opened this
        // one instead of starting a new one.
        if (item.getItemId() == android.R.id.home) {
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
        // Paired with the unregister in onPause, so the receiver is live only between resume and
        // pause and is never registered twice.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("myFunction"));
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            Intent show = new Intent(getApplication(), MainActivity.class);
            Intent dismiss = new Intent(getApplication(), MainActivity.class);

            // Both intents target MainActivity; what the dialog does with them and with the two
            // button labels is left to UiHelper.
            uiHelper.showNotificationDialog(ChatMessageListActivity.this, title, message, "แสดง", "ปิด",show,dismiss);
        }
    };
}
