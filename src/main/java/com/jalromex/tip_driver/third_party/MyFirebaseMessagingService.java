package com.jalromex.tip_driver.third_party;

import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void k(String token) {
        super.k(token);
        // The token is kept under key "fb" in the private preferences file "_", so readers must
        // use both names.
        final SharedPreferences pref = getSharedPreferences("_", MODE_PRIVATE);
        pref.edit().putString("fb", token).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

}
