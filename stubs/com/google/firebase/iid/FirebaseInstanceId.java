/*
 * Stand-in for Firebase's FirebaseInstanceId (firebase-iid): the served one needs an initialised
 * FirebaseApp and gets its token from Google's cloud, neither of which is here. This one makes a
 * token once per install (a random UUID) and keeps it in a SharedPreferences file of its own
 * ("com.google.firebase.iid.FirebaseInstanceId"). Like the real one, a newly made token is
 * handed to the app's FirebaseMessagingService (the service declared for
 * com.google.firebase.MESSAGING_EVENT is started with the NEW_TOKEN action, which calls onNewToken).
 * getInstance() takes no context, so the application is found the way the platform keeps it:
 * android.app.ActivityThread.currentApplication(), read by reflection (a hidden but long-standing
 * method, set on Android and under Robolectric). The instance follows the current application, so
 * a new Robolectric application gets a new instance.
 */
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFERENCES = "com.google.firebase.iid.FirebaseInstanceId";
    private static final String KEY_TOKEN = "token";
    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        Application application = currentApplication();
        if (application == null) {
            throw new IllegalStateException("FirebaseInstanceId: no application is running in this process");
        }
        if (instance == null || instance.context != application) {
            instance = new FirebaseInstanceId(application);
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token;
        boolean created = false;
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String storedToken = preferences.getString(KEY_TOKEN, null);
            if (storedToken == null) {
                storedToken = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_TOKEN, storedToken).commit();
                created = true;
            }
            token = storedToken;
        }
        if (created) {
            announceNewToken(token);
        }
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }

    private void announceNewToken(String token) {
        Intent query = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            return;
        }
        Intent intent = new Intent(ACTION_NEW_TOKEN)
                .setClassName(context.getPackageName(), services.get(0).serviceInfo.name)
                .putExtra("token", token);
        context.startService(intent);
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
