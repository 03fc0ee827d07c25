/*
 * Stand-in for the small marker-animation helper that BusWayDetailFragment and QueueMapFragment
 * call (map.marker.animation.MarkerAnimation.animateMarkerTo): it is not served on Maven Central
 * (no artifact is published under this name), and nothing can be downloaded here. It moves the
 * marker to the new position; the slide in between is only drawing, and the Maps stand-in draws
 * nothing. The app always passes hideMarker false, and the Marker stand-in has no visibility.
 */
package map.marker.animation;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MarkerAnimation {

    public static void animateMarkerTo(Marker marker, LatLng toPosition, boolean hideMarker) {
        marker.setPosition(toPosition);
    }
}
