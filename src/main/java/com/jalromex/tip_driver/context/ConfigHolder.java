package com.jalromex.tip_driver.context;

import com.jalromex.tip_driver.model.BusTripListResponse;

/**
 * Keeps the last bus list, which the bus list adapter draws. One instance for the whole app; null until set.
 */
public class ConfigHolder {

    private static ConfigHolder instance;

    private BusTripListResponse response;

    private ConfigHolder() {
    }

    public static synchronized ConfigHolder getInstance() {
        if (instance == null) {
            instance = new ConfigHolder();
        }
        return instance;
    }

    public BusTripListResponse getResponse() {
        return response;
    }

    public void setResponse(BusTripListResponse response) {
        this.response = response;
    }
}
