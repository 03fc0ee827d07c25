/*
 * Stand-in for Google Maps' GoogleMap (play-services-maps): the served client draws only through
 * the Play Services app, which is not here (no onMapReady, factories uninitialised). This map keeps
 * what the code sets (markers, polylines, circles, camera, padding, listeners, the info window
 * adapter, the my-location layer) and its MapView draws them in Web Mercator with plain Canvas
 * calls, without map tiles. A tap on the MapView hits the top marker under it (default behaviour:
 * centre the camera on it and show its info window) or else goes to the OnMapClickListener.
 * Members not in Google's API are marked "stand-in extra"; tests use them to read the map back.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapObjectHost;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;
    /** Width of the whole world at zoom 0, in dp. */
    static final float TILE_SIZE_DP = 256.0f;
    private static final double MAX_MERCATOR_LATITUDE = 85.05112878;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface InfoWindowAdapter {
        /** A whole info window for the marker, or null to use getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The contents of the default info window frame, or null for the default contents. */
        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final MapObjectHost host = new Host();
    private int nextId;
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0.0, 0.0), MIN_ZOOM);
    private final int[] padding = new int[4];
    private boolean myLocationEnabled;
    private OnMapClickListener onMapClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        Marker marker = new Marker("m" + nextId++, options, host);
        markers.add(marker);
        mapView.redraw();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline("pl" + nextId++, options);
        polylines.add(polyline);
        mapView.redraw();
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle("ci" + nextId++, options);
        circles.add(circle);
        mapView.redraw();
        return circle;
    }

    /** Removes every marker, polyline and circle (and so the info window). */
    public void clear() {
        hideInfoWindow();
        markers.clear();
        polylines.clear();
        circles.clear();
        mapView.redraw();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, density());
        mapView.redraw();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        mapView.redraw();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    /**
     * Shows the device's position and the my-location button. As with the real map, enabling it
     * needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION, else SecurityException.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !hasLocationPermission(mapView.getContext())) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        this.myLocationEnabled = enabled;
        mapView.setMyLocationButtonShown(enabled);
        mapView.redraw();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Stand-in extra (not Google API): the markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Stand-in extra (not Google API): the polylines on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    /** Stand-in extra (not Google API): the circles on the map, in the order they were added. */
    public List<Circle> getCircles() {
        return Collections.unmodifiableList(new ArrayList<>(circles));
    }

    /** Stand-in extra (not Google API): the listener set by setOnMapClickListener, or null. */
    public OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    /** Stand-in extra (not Google API): the adapter set by setInfoWindowAdapter, or null. */
    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    /** Stand-in extra (not Google API): {left, top, right, bottom} as last set by setPadding. */
    public int[] getPadding() {
        return padding.clone();
    }

    // ---- used by MapView ----

    List<Marker> markersInternal() {
        return markers;
    }

    List<Polyline> polylinesInternal() {
        return polylines;
    }

    List<Circle> circlesInternal() {
        return circles;
    }

    Marker infoWindowMarker() {
        return infoWindowMarker;
    }

    void restoreCamera(CameraPosition position) {
        camera = position;
    }

    /**
     * A tap at (x, y) in MapView pixels: the top marker under it gets the default marker click
     * (camera centred on it, info window shown); elsewhere the info window closes and the
     * OnMapClickListener gets the tapped point.
     */
    void onTap(float x, float y) {
        Marker hit = mapView.markerAt(x, y);
        if (hit != null) {
            moveCamera(CameraUpdate.toLatLngZoom(hit.getPosition(), camera.zoom));
            showInfoWindow(hit);
            return;
        }
        hideInfoWindow();
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    /** The my-location button: the camera goes to the device's last known position. */
    void onMyLocationButtonClick() {
        Location location = lastKnownLocation(mapView.getContext());
        if (location != null) {
            moveCamera(CameraUpdate.toLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom));
        }
    }

    /** The device's last known position (GPS, else network), or null when unknown or not allowed. */
    Location myLocation() {
        return myLocationEnabled ? lastKnownLocation(mapView.getContext()) : null;
    }

    /** MapView pixel position of a point under the current camera and padding. */
    float[] toScreen(LatLng point) {
        double scale = scale();
        float x = (float) (centerX() + (worldX(point.longitude) - worldX(camera.target.longitude)) * scale);
        float y = (float) (centerY() + (worldY(point.latitude) - worldY(camera.target.latitude)) * scale);
        return new float[]{x, y};
    }

    LatLng fromScreen(float x, float y) {
        double scale = scale();
        double wx = worldX(camera.target.longitude) + (x - centerX()) / scale;
        double wy = worldY(camera.target.latitude) + (y - centerY()) / scale;
        return new LatLng(latitudeOf(wy), wx * 360.0 - 180.0);
    }

    /** Screen pixels per metre at a latitude, under the current zoom. */
    double pixelsPerMetre(double latitude) {
        double metresAround = 2.0 * Math.PI * 6378137.0 * Math.cos(Math.toRadians(latitude));
        return scale() / metresAround;
    }

    float density() {
        return mapView.getResources().getDisplayMetrics().density;
    }

    private double scale() {
        return TILE_SIZE_DP * density() * Math.pow(2.0, camera.zoom);
    }

    private double centerX() {
        return padding[0] + (mapView.getWidth() - padding[0] - padding[2]) / 2.0;
    }

    private double centerY() {
        return padding[1] + (mapView.getHeight() - padding[1] - padding[3]) / 2.0;
    }

    private void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                View contents = infoWindowAdapter.getInfoContents(marker);
                if (contents != null) {
                    view = frame(contents);
                }
            }
        }
        if (view == null && marker.getTitle() != null) {
            TextView title = new TextView(mapView.getContext());
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            view = frame(title);
        }
        if (view == null) {
            // Like the real map: no title and nothing from the adapter, no info window.
            return;
        }
        infoWindowMarker = marker;
        mapView.setInfoWindowView(view);
    }

    private void hideInfoWindow() {
        if (infoWindowMarker != null) {
            infoWindowMarker = null;
            mapView.setInfoWindowView(null);
        }
    }

    private View frame(View contents) {
        FrameLayout frame = new FrameLayout(mapView.getContext());
        int pad = Math.round(8 * density());
        frame.setPadding(pad, pad, pad, pad);
        frame.setBackgroundColor(Color.WHITE);
        frame.addView(contents);
        return frame;
    }

    private final class Host implements MapObjectHost {
        @Override
        public void onMapObjectChanged() {
            mapView.redraw();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            GoogleMap.this.showInfoWindow(marker);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker.equals(infoWindowMarker)) {
                GoogleMap.this.hideInfoWindow();
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker.equals(infoWindowMarker);
        }
    }

    // ---- Web Mercator, world coordinates 0..1 ----

    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double worldY(double latitude) {
        double lat = Math.max(-MAX_MERCATOR_LATITUDE, Math.min(MAX_MERCATOR_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
    }

    static double latitudeOf(double worldY) {
        return Math.toDegrees(2.0 * Math.atan(Math.exp((0.5 - worldY) * 2.0 * Math.PI)) - Math.PI / 2.0);
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    static boolean hasLocationPermission(Context context) {
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private static Location lastKnownLocation(Context context) {
        if (!hasLocationPermission(context)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
