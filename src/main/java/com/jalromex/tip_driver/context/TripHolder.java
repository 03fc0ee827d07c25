package com.jalromex.tip_driver.context;

import com.jalromex.tip_driver.model.JobListResponse;

/**
 * Keeps the last closed-job list, which its adapter draws. One instance for the whole app; null until set.
 */
public class TripHolder {

    private static TripHolder instance;

    private JobListResponse response;

    private TripHolder() {
    }

    public static synchronized TripHolder getInstance() {
        if (instance == null) {
            instance = new TripHolder();
        }
        return instance;
    }

    public JobListResponse getResponse() {
        return response;
    }

    public void setResponse(JobListResponse response) {
        this.response = response;
    }

    public void clear() {
        response = null;
    }
}
