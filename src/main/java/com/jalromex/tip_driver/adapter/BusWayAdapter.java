/*
 * Lists the buses of the response in the SettingsHolder singleton, one BusSearchNameItem row each,
 * showing the bus name, an origin-to-destination route and the arrival time. Every call reads the
 * shared response afresh, so the rows reflect whatever response the holder has when the list
 * redraws.
 */
package com.jalromex.tip_driver.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalromex.tip_driver.context.SettingsHolder;
import com.jalromex.tip_driver.model.BusInfo2;
import com.jalromex.tip_driver.view.BusSearchNameItem;

public class BusWayAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        // A null response and a null bus list both count as empty, so the list shows nothing while
        // either is missing.
        if (SettingsHolder.getInstance().getResponse() == null)
            return 0;
        else {
            if (SettingsHolder.getInstance().getResponse().getBuses() == null)
                return 0;
            else
                return SettingsHolder.getInstance().getResponse().getBuses().size();
        }
    }

    @Override
    public Object getItem(int i) {
        return SettingsHolder.getInstance().getResponse().getBuses().get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup parent) {
        BusSearchNameItem item;
        // Casting a recycled view is sound because this adapter creates only BusSearchNameItem
        // rows.
        if (itemView != null)
            item = (BusSearchNameItem) itemView;
        else
            item = new BusSearchNameItem(parent.getContext());

        BusInfo2 bus = (BusInfo2) getItem(i);

        item.setBusNoTV(bus.getBusName());
        // Route text joins the two ends with an arrow, e.g. origin A and destination B show "A ->
        // B".
        item.setBusWayTV(bus.getOrigin() + " -> " + bus.getDestination());
        item.setBusWayArriveTimeTV(bus.getArrivalTime());

        return item;
    }
}
