/*
 * Stand-in for Google Play services' GoogleApiAvailability (play-services-base, not on the class
 * path; its parent GoogleApiAvailabilityLight comes from the real play-services-basement). The
 * served check looks for the Play Services app, which is not here, and would always answer
 * "missing". Every Google API the app uses is a stand-in that needs no such app, so the check
 * answers ConnectionResult.SUCCESS, and there is never an error to make a dialog for.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability extends GoogleApiAvailabilityLight {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** The check never fails, so there is no error dialog. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
