package com.jalromex.tip_driver.context;

import com.jalromex.tip_driver.model.JobListResponse;

/**
 * Keeps the last job list of the calendar tab, which its adapter draws. One instance for the whole app; null until set.
 */
public class CartHolder {

    private static CartHolder instance;

    private JobListResponse response;

    private CartHolder() {
    }

    public static synchronized CartHolder getInstance() {
        if (instance == null) {
            instance = new CartHolder();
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
