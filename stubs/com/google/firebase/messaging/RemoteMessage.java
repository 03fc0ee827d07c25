/*
 * Stand-in for Firebase's RemoteMessage (firebase-messaging). The real firebase-messaging does not
 * resolve beside the rest (it asks for newer firebase-common/play-services-basement than the other
 * libraries and brings a second Kotlin stdlib; see README), so this is a stand-in. A message is
 * the extras Bundle it arrived with; getData() is its string entries less the ones the transport
 * reserves ("from", "message_type", "collapse_key" and the "google." and "gcm." keys).
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !isReserved(key)) {
                    map.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }

    private static boolean isReserved(String key) {
        return key.startsWith("google.") || key.startsWith("gcm.")
                || key.equals("from") || key.equals("message_type") || key.equals("collapse_key");
    }
}
