/*
 * Hosts a MapPlaceFragment and returns a chosen location to the activity that launched it. Before
 * any location work it checks Google Play Services and then GPS, showing at most one readiness
 * dialog, and only then asks for fine location permission. This check runs in onCreate, in
 * onResume and after a return from the location settings screen. The setters store the latitude,
 * longitude and name that confirm sends back; cancel and back send zeros with "fail". Both
 * outcomes use RESULT_OK, so the caller must read the "result" extra, and the launching "input_id"
 * is echoed back in both.
 */
package com.jalromex.tip_driver.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.fragment.MapPlaceFragment;
import com.jalromex.tip_driver.method.UiHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MapPickerActivity extends CalligraphyActivity {
    /**
     * Read from the launching intent's int extra "input_id" as text; a missing key gives "0".
     */
    private String inputId;
    /**
     * Becomes true only when a check finds the permission held or a permission result grants it;
     * each permission result first resets it to false.
     */
    private boolean permissionGranted =false;
    // Set once the prompt has been shown, so onResume does not show it again, not even after a
    // denial.
    private boolean permissionRequested = false;
    // The GPS or Play Services dialog that shows now, so a second check does not stack another.
    private Dialog readinessDialog;
    /**
     * Stays at zero until a setter changes it, so confirming without a pick returns 0, 0 and an
     * empty name.
     */
    private double latitude = 0;
    private double longitude = 0;
    private String locationName = "";
    /**
     * The dialog cannot be cancelled and has only a Yes button, which opens the system location
     * settings; the return from there reaches onActivityResult under PERMISSION_REQUEST_SETTINGS.
     */
    private void showGpsDialog(){
        if (readinessDialog != null && readinessDialog.isShowing()) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String msg = "This application requires GPS to work properly, do you want to enable it?";
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, which) -> {
                    Intent enableGpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(enableGpsIntent, PERMISSION_REQUEST_SETTINGS);
                });
        readinessDialog = builder.create();
        readinessDialog.show();
    }
    private final static int PERMISSION_REQUEST_SETTINGS = 9002;
    private final static int PERMISSION_REQUEST_LOCATION = 9003;
    /**
     * && short-circuits, so GPS is checked, and its dialog shown, only once Play Services passes;
     * one call never triggers both dialogs.
     */
    private boolean isReadyForLocation(){
        return isGooglePlayServicesOk()&&isGpsEnabled();
    }
    /**
     * Sets permissionGranted directly only when the permission is already held. Otherwise the flag
     * is set in onRequestPermissionsResult. The prompt is shown once per screen.
     */
    private void requestLocationPermission(){
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            permissionGranted = true;
        } else if (!permissionRequested) {
            permissionRequested = true;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSION_REQUEST_LOCATION);
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    /**
     * Shows the GPS dialog every time it returns false, unless one already shows.
     */
    public boolean isGpsEnabled() {
        final LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGpsDialog();
            return false;
        }
        return true;
    }
    /**
     * SUCCESS returns true. A user-resolvable error shows Google's error dialog with request code
     * 9001 and keeps it in readinessDialog; any other error shows a toast. Both failure branches
     * return false.
     */
    public boolean isGooglePlayServicesOk() {
        Log.d("MapPickerAlex", "isServicesOK: checking google services version");
        int available = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(MapPickerActivity.this);
        if (available == ConnectionResult.SUCCESS) {
            Log.d("MapPickerAlex", "isServicesOK: Google Play Services is working");
            return true;
        } else if (GoogleApiAvailability.getInstance().isUserResolvableError(available)) {
            Log.d("MapPickerAlex", "isServicesOK: an error occured but we can fix it");
            if (readinessDialog == null || !readinessDialog.isShowing()) {
                readinessDialog = GoogleApiAvailability.getInstance()
                        .getErrorDialog(MapPickerActivity.this, available, 9001);
                readinessDialog.show();
            }
        } else {
            Toast.makeText(MapPickerActivity.this, "You can't make map requests",
                    Toast.LENGTH_SHORT).show();
        }
        return false;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setInputId(String inputId) {
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    /**
     * Returns the stored coordinates, name and input id with "success"; these extra keys must
     * match exactly what the caller reads.
     */
    final View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("latitude", latitude);
            returnIntent.putExtra("longtitude", longitude);
            returnIntent.putExtra("locationName", locationName);
            returnIntent.putExtra("input_id", inputId);
            returnIntent.putExtra("result","success");
            setResult(RESULT_OK,returnIntent);
            finish();
        }
    };
    /**
     * Also uses RESULT_OK, so callers tell the outcome apart by the "result" extra rather than by
     * the result code.
     */
    final View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("latitude",  0.0);
            returnIntent.putExtra("longtitude",  0.0);
            returnIntent.putExtra("locationName", "");
            returnIntent.putExtra("input_id", inputId);
            returnIntent.putExtra("result","fail");
            setResult(RESULT_OK,returnIntent);
            finish();
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("MapPickerAlex", "onActivityResult: called.");
        // Only the settings round trip is handled here; GPS itself is checked again by onResume.
        if (requestCode == PERMISSION_REQUEST_SETTINGS) {
            if (!permissionGranted) {
                requestLocationPermission();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // The result has to be set before finishing, otherwise it is not delivered
        Intent returnIntent = new Intent();
        returnIntent.putExtra("latitude",  0.0);
        returnIntent.putExtra("longtitude",  0.0);
        returnIntent.putExtra("locationName", "");
        returnIntent.putExtra("input_id", inputId);
        returnIntent.putExtra("result","fail");
        setResult(RESULT_OK,returnIntent);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_picker);
        initFont();
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.contentContainer, MapPlaceFragment.newInstance());
            fragmentTransaction.commit();
        }
        UiHelper uiHelper = new UiHelper();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        TextView tvHeader = (TextView) findViewById(R.id.insert_new_user_detail_topic_tv);
        uiHelper.applyFont(tvHeader, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h1));
        tvHeader.setTextColor(getResources().getColor(R.color.colorWhite));
        tvHeader.setText(getApplication().getResources().getString(R.string.map_picker_header));
        TextView confirm = (TextView) findViewById(R.id.confirm_button);
        uiHelper.applyFont(confirm, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h1));
        confirm.setTextColor(getResources().getColor(R.color.colorWhite));
        TextView cancel = (TextView) findViewById(R.id.cancle_button);
        uiHelper.applyFont(cancel, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h1));
        cancel.setTextColor(getResources().getColor(R.color.colorWhite));
        confirm.setOnClickListener(confirmListener);
        cancel.setOnClickListener(cancelListener);
        Bundle extras = getIntent().getExtras();
        inputId = String.valueOf(extras.getInt("input_id", 0));

        // Permission is requested only after both Play Services and GPS pass.
        if(isReadyForLocation()) {
            if (!permissionGranted) {
                requestLocationPermission();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Reset first, so an unrelated request code or an empty result from a cancelled prompt
        // leaves the flag false.
        permissionGranted =false;
        if(requestCode == PERMISSION_REQUEST_LOCATION ){
            if (grantResults.length > 0
                    && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED){

                permissionGranted =true;
            }
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs again after the user returns from the settings screen or the Play Services dialog,
        // so enabling GPS there leads on to the permission prompt; permissionRequested keeps that
        // prompt from repeating.
        if(isReadyForLocation()) {
            if(!permissionGranted) {
                requestLocationPermission();
            }
        }
    }
}
