package com.jalromex.tip_driver.context;

import com.jalromex.tip_driver.model.GeofenceListResponse;

/**
 * Keeps the last list of queue points of the queue map. One instance for the whole app; null until set.
 */
public class TokenHolder {

    private static TokenHolder instance;

    private GeofenceListResponse token;

    private TokenHolder() {
    }

    public static synchronized TokenHolder getInstance() {
        if (instance == null) {
            instance = new TokenHolder();
        }
        return instance;
    }

    public GeofenceListResponse getToken() {
        return token;
    }

    public void setToken(GeofenceListResponse token) {
        this.token = token;
    }

    public void clear() {
        token = null;
    }
}
