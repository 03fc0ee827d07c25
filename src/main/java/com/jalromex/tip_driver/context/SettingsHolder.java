package com.jalromex.tip_driver.context;

import com.jalromex.tip_driver.model.BusListResponse;

/**
 * Keeps the last bus search result, which the search result adapter draws. One instance for the whole app; null until set.
 */
public class SettingsHolder {

    private static SettingsHolder instance;

    private BusListResponse settings;

    private SettingsHolder() {
    }

    public static synchronized SettingsHolder getInstance() {
        if (instance == null) {
            instance = new SettingsHolder();
        }
        return instance;
    }

    public BusListResponse getSettings() {
        return settings;
    }

    public void setSettings(BusListResponse settings) {
        this.settings = settings;
    }

    public void clear() {
        settings = null;
    }
}
