/*
 * Gives the app a single ApiService. getInstance creates the locator lazily under the class lock,
 * and every public getter delegates to getService. getService builds the Retrofit client on its
 * first call and returns the same proxy afterwards. ContextHolder must already hold a context
 * before the first getter call, because the base URL is read from resources at that moment.
 */
package com.jalromex.tip_driver.context;

import android.os.Handler;
import android.os.Looper;

import com.jalromex.tip_driver.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit client of the app, on first use, against the base_url string resource,
 * and hands out its one ApiService under each getter name the screens use. Callbacks run on the
 * main thread.
 */
public class ApiServiceLocator {

    private static ApiServiceLocator instance;

    private ApiService apiService;

    private ApiServiceLocator() {
    }

    public static synchronized ApiServiceLocator getInstance() {
        if (instance == null) {
            instance = new ApiServiceLocator();
        }
        return instance;
    }

    /**
     * synchronized so that two threads calling at once cannot each build a client. Retrofit's
     * baseUrl rejects a URL whose path does not end in "/", so the base_url resource must keep its
     * trailing slash.
     */
    private synchronized ApiService getService() {
        if (apiService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ContextHolder.getInstance().getContext().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }

    /**
     * This getter and every one below it return the same instance. The name picked at a call site
     * has no effect on which endpoints are reachable.
     */
    public ApiService getLoginApi() {
        return getService();
    }

    public ApiService getJobStatusApi() {
        return getService();
    }

    public ApiService getApi() {
        return getService();
    }

    public ApiService getConfigService() {
        return getService();
    }

    public ApiService getReferralService() {
        return getService();
    }

    public ApiService getComplaintService() {
        return getService();
    }

    public ApiService getProfileService() {
        return getService();
    }

    public ApiService getVehicleService() {
        return getService();
    }

    public ApiService getHistoryService() {
        return getService();
    }

    public ApiService getRouteService() {
        return getService();
    }

    public ApiService getTripService() {
        return getService();
    }

    public ApiService getChatService() {
        return getService();
    }

    public ApiService getFareService() {
        return getService();
    }

    public ApiService getPaymentService() {
        return getService();
    }

    public ApiService getBookingService() {
        return getService();
    }

    public ApiService getMapService() {
        return getService();
    }

    public ApiService getFeedbackService() {
        return getService();
    }

    public ApiService getInviteService() {
        return getService();
    }

    public ApiService getStationApi() {
        return getService();
    }

    public ApiService getTripApi() {
        return getService();
    }

    public ApiService getAccountService() {
        return getService();
    }

    public ApiService getDriverService() {
        return getService();
    }
}
