/*
 * Shows a chat conversation. onCreate adds a ChatBoxFragment once and puts the contact name from
 * the starting intent into the header in the bold main font. The back arrow finishes the screen.
 * While resumed, "myFunction" broadcasts appear in an AlertDialog built here, whose positive
 * button returns to MainActivity with CLEAR_TOP.
 */
package com.jalromex.tip_driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.fragment.ChatBoxFragment;
import com.jalromex.tip_driver.method.UiHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ChatBoxActivity extends CalligraphyActivity {

    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_box);
        initFont();

        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentContainer, ChatBoxFragment.newInstance());
            ft.commit();
        }

        // The UiHelper is local because only the header font needs it; the receiver below builds
        // its dialog without it.
        UiHelper appUtils = new UiHelper();
        // The starting intent must carry extras, because getExtras returns null when there are
        // none. CalendarActivity.onChatClick supplies "contactName"; if that key is missing, the
        // default "" leaves the header blank.
        Bundle bundle = getIntent().getExtras();
        String contactName = bundle.getString("contactName", "");
        TextView chatNameTv = (TextView) findViewById(R.id.chat_name_tv);
        appUtils.applyFont(chatNameTv, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h1));
        chatNameTv.setText(contactName);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_gray);
        getSupportActionBar().setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            // Finishing returns to the screen that opened the chat, CalendarActivity when started
            // from its chat icon.
            finish();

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
    /**
     * Same dialog receiver as ChangePasswordActivity: registered only from onResume to onPause,
     * with one new dialog per broadcast.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");

            AlertDialog.Builder builder = new AlertDialog.Builder(ChatBoxActivity.this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("แสดง",new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismissed before startActivity, because CLEAR_TOP can finish this activity
                    // while the dialog is still attached to it.
                    dialog.dismiss();

                    Intent i = new Intent(getApplication(), MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
            builder.setNegativeButton("ปิด", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            // show creates and displays the dialog; the negative button only closes it and leaves
            // this screen open.
            builder.show();

        }
    };

}
