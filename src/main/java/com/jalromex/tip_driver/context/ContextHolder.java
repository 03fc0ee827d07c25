package com.jalromex.tip_driver.context;

import android.content.Context;

/**
 * Keeps the application context, set once by MainApplication, for code that has no context of its
 * own (fonts, strings, dimensions, toasts).
 */
public class ContextHolder {

    private static ContextHolder instance;

    private Context context;

    private ContextHolder() {
    }

    public static synchronized ContextHolder getInstance() {
        if (instance == null) {
            instance = new ContextHolder();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
