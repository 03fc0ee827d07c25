/*
 * Stand-in for Firebase's FirebaseMessagingService (firebase-messaging). The real firebase-messaging
 * does not resolve beside the rest (it asks for newer firebase-common/play-services-basement than
 * the other libraries and brings a second Kotlin stdlib; see README), and its messages come from
 * Google's cloud. A plain started service: an intent with the NEW_TOKEN action calls
 * onNewToken(extra "token"); one with com.google.android.c2dm.intent.RECEIVE or
 * com.google.firebase.MESSAGING_EVENT calls onMessageReceived with a RemoteMessage of its extras.
 * Unlike the real service, which works on a background thread, these run on the thread that
 * delivers onStartCommand (the main thread), so a Robolectric test sees their effects at once.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public FirebaseMessagingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_NEW_TOKEN.equals(action)) {
                onNewToken(intent.getStringExtra("token"));
            } else if (ACTION_RECEIVE.equals(action) || ACTION_MESSAGING_EVENT.equals(action)) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelfResult(startId);
        return START_NOT_STICKY;
    }

    /** A message arrived. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** The install got a new token (the first one, or a replacement). */
    public void onNewToken(String token) {
    }
}
