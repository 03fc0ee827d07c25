package com.jalromex.tip_driver.context;

import com.jalromex.tip_driver.model.BusListResponse;

/**
 * Keeps the last bus search result, which the search result adapter draws. One instance for the whole app; null until set.
 */
public class SettingsHolder {

    private static SettingsHolder instance;

    private BusListResponse response;

    private SettingsHolder() {
    }

    public static synchronized SettingsHolder getInstance() {
        if (instance == null) {
            instance = new SettingsHolder();
        }
        return instance;
    }

    public BusListResponse getResponse() {
        return response;
    }

    public void setResponse(BusListResponse response) {
        this.response = response;
    }

    public void clear() {
        response = null;
    }
}
