package com.jalromex.tip_driver.context;

import com.jalromex.tip_driver.model.StationListResponse;

/**
 * Keeps the last station list of the bus search. One instance for the whole app; null until set.
 */
public class DataHolder {

    private static DataHolder instance;

    private StationListResponse stations;

    private DataHolder() {
    }

    public static synchronized DataHolder getInstance() {
        if (instance == null) {
            instance = new DataHolder();
        }
        return instance;
    }

    public void setStations(StationListResponse stations) {
        this.stations = stations;
    }
}
