package com.jalromex.tip_driver.context;

import com.jalromex.tip_driver.model.BusInfoResponse;

/**
 * Keeps the last bus detail of the bus route screen. One instance for the whole app; null until set.
 */
public class UserHolder {

    private static UserHolder instance;

    private BusInfoResponse response;

    private UserHolder() {
    }

    public static synchronized UserHolder getInstance() {
        if (instance == null) {
            instance = new UserHolder();
        }
        return instance;
    }

    public BusInfoResponse getResponse() {
        return response;
    }

    public void setResponse(BusInfoResponse response) {
        this.response = response;
    }
}
