/*
 * Stand-in for the small marker-animation helper that BusWayDetailFragment and QueueMapFragment
 * call (map.marker.animation.MarkerAnimation.animateMarkerTo): it is not served on Maven Central
 * (no artifact is published under this name), and nothing can be downloaded here. It keeps the
 * classic behaviour: the marker slides from where it is to the new position over half a second,
 * stepped by a main-looper Handler (under Robolectric the steps run as the looper's clock moves
 * on), and ends exactly on the new position, hidden when hideMarker is true.
 */
package map.marker.animation;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MarkerAnimation {
    private static final long DURATION_MS = 500;
    private static final long FRAME_MS = 16;

    public static void animateMarkerTo(final Marker marker, final LatLng toPosition, final boolean hideMarker) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        final LatLng startPosition = marker.getPosition();
        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed / DURATION_MS));
                if (t < 1f && startPosition != null) {
                    double lat = t * toPosition.latitude + (1 - t) * startPosition.latitude;
                    double lng = t * toPosition.longitude + (1 - t) * startPosition.longitude;
                    marker.setPosition(new LatLng(lat, lng));
                    handler.postDelayed(this, FRAME_MS);
                } else {
                    marker.setPosition(toPosition);
                    marker.setVisible(!hideMarker);
                }
            }
        });
    }
}
