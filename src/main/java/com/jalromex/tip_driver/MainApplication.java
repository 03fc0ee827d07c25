/*
 * Stores the application context in the shared ContextHolder singleton when the process starts, so
 * code without its own Context can reach one.
 */
package com.jalromex.tip_driver;

import android.app.Application;

import com.jalromex.tip_driver.context.ContextHolder;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.getInstance().setContext(getApplicationContext());
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
