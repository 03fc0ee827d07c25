/*
 * Stand-in for Google Maps' Marker (play-services-maps): the served maps client draws only through
 * the Play Services app, which is not here. A marker keeps what the code sets (position, title,
 * icon, rotation, tag, visibility ...) and has the GoogleMap stand-in that holds it redraw it and
 * show or hide its info window.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final String id;
    private final MapObjectHost host;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private final boolean flat;
    private float rotation;
    private final float zIndex;
    private final float alpha;
    private boolean visible;
    private Object tag;

    /** Made by the GoogleMap stand-in's addMarker. */
    public Marker(String id, MarkerOptions options, MapObjectHost host) {
        this.id = id;
        this.host = host;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.flat = options.isFlat();
        this.rotation = options.getRotation();
        this.zIndex = options.getZIndex();
        this.alpha = options.getAlpha();
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        if (latLng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = latLng;
        changed();
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        changed();
    }

    public boolean isFlat() {
        return flat;
    }

    public float getZIndex() {
        return zIndex;
    }

    public float getAlpha() {
        return alpha;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
        changed();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }

    /** Stand-in extra (not Google API): the icon last set, or null for the default marker. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Stand-in extra (not Google API): the horizontal anchor set through MarkerOptions.anchor. */
    public float getAnchorU() {
        return anchorU;
    }

    /** Stand-in extra (not Google API): the vertical anchor set through MarkerOptions.anchor. */
    public float getAnchorV() {
        return anchorV;
    }

    private void changed() {
        host.onMapObjectChanged();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && id.equals(((Marker) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
