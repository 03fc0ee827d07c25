/*
 * Stand-in for Google Maps' MapView (play-services-maps): the served view draws only through the
 * Play Services app, which is not here, so it never calls onMapReady. This one is a plain
 * FrameLayout holding its GoogleMap stand-in, which keeps what the code sets; nothing is drawn.
 * getMapAsync posts onMapReady to the main looper (under Robolectric it runs when the main looper
 * idles). As in the real view, a RelativeLayout holds the view with id 1 and the my-location
 * button with id 2, which app code looks up to move the button.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class MapView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout controls = new RelativeLayout(context);
        View zoomControls = new View(context);
        zoomControls.setId(1);
        controls.addView(zoomControls, new RelativeLayout.LayoutParams(0, 0));
        View myLocationButton = new View(context);
        myLocationButton.setId(2);
        controls.addView(myLocationButton, new RelativeLayout.LayoutParams(0, 0));
        addView(controls);
    }

    public void onCreate(Bundle savedInstanceState) {
        // The map is made with the view; there is nothing to restore.
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    public void onStart() {
        // Nothing runs in the background here: no tiles load and no location is followed.
    }

    public void onResume() {
        // See onStart.
    }

    public void onPause() {
        // See onStart: there is nothing to stop.
    }

    public void onStop() {
        // See onStart: there is nothing to stop.
    }

    public void onDestroy() {
        // An onMapReady not yet delivered is dropped, as the destroyed view's map is gone.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void onLowMemory() {
        // The stand-in keeps no tile cache, so there is nothing to free.
    }

    public void onSaveInstanceState(Bundle outState) {
        // The stand-in keeps nothing across a recreation.
    }
}
