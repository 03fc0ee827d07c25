package com.jalromex.tip_driver.context;

import com.jalromex.tip_driver.model.ResultListResponse;

/**
 * Keeps the last waiting-job list, which its adapter draws. One instance for the whole app; null until set.
 */
public class OrderHolder {

    private static OrderHolder instance;

    private ResultListResponse response;

    private OrderHolder() {
    }

    public static synchronized OrderHolder getInstance() {
        if (instance == null) {
            instance = new OrderHolder();
        }
        return instance;
    }

    public ResultListResponse getResponse() {
        return response;
    }

    public void setResponse(ResultListResponse response) {
        this.response = response;
    }

    public void clear() {
        response = null;
    }
}
