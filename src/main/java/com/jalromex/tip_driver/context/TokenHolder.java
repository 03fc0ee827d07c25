package com.jalromex.tip_driver.context;

import com.jalromex.tip_driver.model.GeofenceListResponse;

/**
 * Keeps the last list of queue points of the queue map. One instance for the whole app; null until set.
 */
public class TokenHolder {

    private static TokenHolder instance;

    private GeofenceListResponse response;

    private TokenHolder() {
    }

    public static synchronized TokenHolder getInstance() {
        if (instance == null) {
            instance = new TokenHolder();
        }
        return instance;
    }

    public GeofenceListResponse getResponse() {
        return response;
    }

    public void setResponse(GeofenceListResponse response) {
        this.response = response;
    }

    public void clear() {
        response = null;
    }
}
