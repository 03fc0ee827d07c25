package com.jalromex.tip_driver.context;

import com.jalromex.tip_driver.model.ChatUsersResponse;

/**
 * Keeps the last chat contact list, which the contact adapter draws. One instance for the whole app; null until set.
 */
public class AccountHolder {

    private static AccountHolder instance;

    private ChatUsersResponse response;

    private AccountHolder() {
    }

    public static synchronized AccountHolder getInstance() {
        if (instance == null) {
            instance = new AccountHolder();
        }
        return instance;
    }

    public ChatUsersResponse getResponse() {
        return response;
    }

    public void setResponse(ChatUsersResponse response) {
        this.response = response;
    }
}
