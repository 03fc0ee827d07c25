/*
 * Stand-in for Google Maps' BitmapDescriptor (play-services-maps): the served maps client draws
 * only through the Play Services app, which is not here. It names a marker image: a drawable
 * resource or a bitmap. The map decodes a resource when it first draws it.
 */
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** Stand-in extra (not Google API): the drawable resource id, or 0 for a bitmap descriptor. */
    public int getResourceId() {
        return resourceId;
    }

    /** Stand-in extra (not Google API): the bitmap given to fromBitmap, or null for a resource. */
    public Bitmap getBitmap() {
        return resourceId == 0 ? bitmap : null;
    }

    /** Stand-in extra (not Google API): the image to draw, decoding a resource on first use. */
    public Bitmap loadBitmap(Context context) {
        if (bitmap == null && resourceId != 0 && context != null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        }
        return bitmap;
    }
}
