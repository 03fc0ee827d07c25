/*
 * Stand-in for Google Maps' MapView (play-services-maps): the served view draws only through the
 * Play Services app, which is not here, so it never calls onMapReady. This one is a plain
 * FrameLayout: onCreate builds its GoogleMap stand-in and its layers (a surface that draws circles,
 * polylines, markers and the my-location dot with Canvas calls, no map tiles; an info-window layer;
 * a RelativeLayout of controls holding the view with id 1 and the my-location button with id 2, as
 * app code that moves the button looks them up). getMapAsync posts onMapReady to the main looper
 * once onCreate has run (under Robolectric it runs when the main looper idles). The camera is kept
 * across onSaveInstanceState/onCreate.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {

    private static final String KEY_LATITUDE = "com.google.android.gms.maps.MapView.latitude";
    private static final String KEY_LONGITUDE = "com.google.android.gms.maps.MapView.longitude";
    private static final String KEY_ZOOM = "com.google.android.gms.maps.MapView.zoom";
    /** Default marker (no icon): a pin this many dp wide and high. */
    private static final float DEFAULT_MARKER_DP = 24f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;
    private MapSurface surface;
    private InfoWindowLayer infoWindowLayer;
    private ImageView myLocationButton;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(this);
            buildLayers();
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            map.restoreCamera(CameraPosition.fromLatLngZoom(
                    new LatLng(savedInstanceState.getDouble(KEY_LATITUDE), savedInstanceState.getDouble(KEY_LONGITUDE)),
                    savedInstanceState.getFloat(KEY_ZOOM)));
        }
        for (OnMapReadyCallback callback : pendingCallbacks) {
            deliver(callback);
        }
        pendingCallbacks.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            pendingCallbacks.add(callback);
        } else {
            deliver(callback);
        }
    }

    public void onStart() {
        // Nothing runs in the background here: no tiles load and no location is followed.
    }

    public void onResume() {
        redraw();
    }

    public void onPause() {
        // See onStart: there is nothing to stop.
    }

    public void onStop() {
        // See onStart: there is nothing to stop.
    }

    public void onDestroy() {
        destroyed = true;
        pendingCallbacks.clear();
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    public void onLowMemory() {
        // The stand-in keeps no tile cache, so there is nothing to free.
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            CameraPosition camera = map.getCameraPosition();
            outState.putDouble(KEY_LATITUDE, camera.target.latitude);
            outState.putDouble(KEY_LONGITUDE, camera.target.longitude);
            outState.putFloat(KEY_ZOOM, camera.zoom);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    private void buildLayers() {
        Context context = getContext();
        surface = new MapSurface(context);
        addView(surface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        infoWindowLayer = new InfoWindowLayer(context);
        addView(infoWindowLayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout controls = new RelativeLayout(context);
        int size = Math.round(40 * getResources().getDisplayMetrics().density);
        int margin = Math.round(12 * getResources().getDisplayMetrics().density);

        // Id 1: the zoom controls' place. The stand-in has no zoom controls (they are off by
        // default in the real map too), so it stays empty and gone.
        View zoomControls = new View(context);
        zoomControls.setId(1);
        zoomControls.setVisibility(View.GONE);
        RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(size, 2 * size);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        controls.addView(zoomControls, zoomParams);

        // Id 2: the my-location button, top right, shown while the my-location layer is on.
        myLocationButton = new ImageView(context);
        myLocationButton.setId(2);
        myLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
        myLocationButton.setBackgroundColor(Color.WHITE);
        myLocationButton.setContentDescription("My Location");
        myLocationButton.setVisibility(View.GONE);
        myLocationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.onMyLocationButtonClick();
            }
        });
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(size, size);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.setMargins(margin, margin, margin, margin);
        controls.addView(myLocationButton, buttonParams);

        addView(controls, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // ---- used by GoogleMap ----

    void redraw() {
        if (surface != null) {
            surface.postInvalidate();
        }
        if (infoWindowLayer != null && map.infoWindowMarker() != null) {
            // The info window follows its marker and the camera.
            infoWindowLayer.post(new Runnable() {
                @Override
                public void run() {
                    infoWindowLayer.requestLayout();
                }
            });
        }
    }

    void setMyLocationButtonShown(boolean shown) {
        if (myLocationButton != null) {
            myLocationButton.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    void setInfoWindowView(View view) {
        if (infoWindowLayer == null) {
            return;
        }
        infoWindowLayer.removeAllViews();
        if (view != null) {
            infoWindowLayer.addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** The top visible marker (highest zIndex, then the last added) whose image covers (x, y). */
    Marker markerAt(float x, float y) {
        List<Marker> drawOrder = markersInDrawOrder();
        for (int i = drawOrder.size() - 1; i >= 0; i--) {
            Marker marker = drawOrder.get(i);
            if (!marker.isVisible()) {
                continue;
            }
            float[] p = map.toScreen(marker.getPosition());
            float[] size = markerSize(marker);
            float left = p[0] - marker.getAnchorU() * size[0];
            float top = p[1] - marker.getAnchorV() * size[1];
            if (x >= left && x <= left + size[0] && y >= top && y <= top + size[1]) {
                return marker;
            }
        }
        return null;
    }

    private List<Marker> markersInDrawOrder() {
        List<Marker> ordered = new ArrayList<>(map.markersInternal());
        // A stable sort, so equal zIndex keeps the order of adding.
        Collections.sort(ordered, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        return ordered;
    }

    private float[] markerSize(Marker marker) {
        Bitmap bitmap = marker.getIcon() != null ? marker.getIcon().loadBitmap(getContext()) : null;
        if (bitmap != null) {
            return new float[]{bitmap.getWidth(), bitmap.getHeight()};
        }
        float px = DEFAULT_MARKER_DP * getResources().getDisplayMetrics().density;
        return new float[]{px, px};
    }

    /** Draws the map's objects; a short tap goes to GoogleMap.onTap. */
    private final class MapSurface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int touchSlop;
        private float downX;
        private float downY;

        MapSurface(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xDA));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                        performClick();
                        map.onTap(event.getX(), event.getY());
                    }
                    return true;
                default:
                    return true;
            }
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (map == null) {
                return;
            }
            for (Circle circle : map.circlesInternal()) {
                float[] c = map.toScreen(circle.getCenter());
                float r = (float) (circle.getRadius() * map.pixelsPerMetre(circle.getCenter().latitude));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(circle.getFillColor());
                canvas.drawCircle(c[0], c[1], r, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circle.getStrokeWidth());
                paint.setColor(circle.getStrokeColor());
                canvas.drawCircle(c[0], c[1], r, paint);
            }
            for (Polyline polyline : map.polylinesInternal()) {
                List<LatLng> points = polyline.getPoints();
                if (points.size() < 2) {
                    continue;
                }
                Path path = new Path();
                for (int i = 0; i < points.size(); i++) {
                    float[] p = map.toScreen(points.get(i));
                    if (i == 0) {
                        path.moveTo(p[0], p[1]);
                    } else {
                        path.lineTo(p[0], p[1]);
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(polyline.getWidth());
                paint.setColor(polyline.getColor());
                canvas.drawPath(path, paint);
            }
            for (Marker marker : markersInDrawOrder()) {
                if (!marker.isVisible()) {
                    continue;
                }
                float[] p = map.toScreen(marker.getPosition());
                float[] size = markerSize(marker);
                canvas.save();
                canvas.translate(p[0], p[1]);
                canvas.rotate(marker.getRotation());
                float left = -marker.getAnchorU() * size[0];
                float top = -marker.getAnchorV() * size[1];
                Bitmap bitmap = marker.getIcon() != null ? marker.getIcon().loadBitmap(getContext()) : null;
                paint.setAlpha(255);
                if (bitmap != null) {
                    paint.setAlpha(Math.round(marker.getAlpha() * 255));
                    canvas.drawBitmap(bitmap, left, top, paint);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.RED);
                    paint.setAlpha(Math.round(marker.getAlpha() * 255));
                    canvas.drawCircle(left + size[0] / 2, top + size[1] / 2, size[0] / 2, paint);
                }
                canvas.restore();
            }
            Location location = map.myLocation();
            if (location != null) {
                float[] p = map.toScreen(new LatLng(location.getLatitude(), location.getLongitude()));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(0x42, 0x85, 0xF4));
                canvas.drawCircle(p[0], p[1], 8 * getResources().getDisplayMetrics().density, paint);
            }
        }
    }

    /** Holds the shown info window, placed centred above its marker's image. */
    private final class InfoWindowLayer extends FrameLayout {

        InfoWindowLayer(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            Marker marker = map.infoWindowMarker();
            if (marker == null || getChildCount() == 0) {
                return;
            }
            View child = getChildAt(0);
            float[] p = map.toScreen(marker.getPosition());
            float[] size = markerSize(marker);
            int x = Math.round(p[0] - child.getMeasuredWidth() / 2f);
            int y = Math.round(p[1] - marker.getAnchorV() * size[1] - child.getMeasuredHeight());
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
