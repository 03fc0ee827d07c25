/*
 * Supplies a custom Google Maps info window that shows only the marker's title, inflated from
 * custom_mapview_info_window.
 */
package com.jalromex.tip_driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalromex.tip_driver.R;

public class MapInfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {

    private Activity activity;

    public MapInfoWindowAdapter(Activity activity){
        this.activity = activity;
    }


    @Override
    public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
        // The map falls back to this only when getInfoWindow returns null, which it never does
        // here.
        return null;
    }

    @Override
    public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated each time a window opens; the map draws it as a static image.
        View view = li.inflate(R.layout.custom_mapview_info_window, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(marker.getTitle());
        return view;
    }

}
