/*
 * Handles Firebase Cloud Messaging callbacks. A new registration token is saved under key "fb" in
 * the private preferences file "_". Each incoming message's "title" and "message" data values are
 * rebroadcast within the app.
 */
package com.jalromex.tip_driver.third_party;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        final SharedPreferences pref = getSharedPreferences("_", MODE_PRIVATE);
        // apply() saves in the background, so a read right after this call may come before the
        // write reaches disk.
        pref.edit().putString("fb", token).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Hands the message on to the screen in front, which shows it in its "myFunction" dialog.
        Intent intent = new Intent("myFunction");
        // If a key is missing from the data map, get returns null and the extra is null.
        intent.putExtra("title", remoteMessage.getData().get("title"));
        intent.putExtra("message", remoteMessage.getData().get("message"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
