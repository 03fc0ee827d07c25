package com.jalromex.tip_driver.context;

import com.jalromex.tip_driver.model.BusInfoResponse;

/**
 * Keeps the last bus detail of the bus route screen. One instance for the whole app; null until set.
 */
public class UserHolder {

    private static UserHolder instance;

    private BusInfoResponse user;

    private UserHolder() {
    }

    public static synchronized UserHolder getInstance() {
        if (instance == null) {
            instance = new UserHolder();
        }
        return instance;
    }

    public BusInfoResponse getUser() {
        return user;
    }

    public void setUser(BusInfoResponse user) {
        this.user = user;
    }
}
