/*
 * Shows the bus trips of the response held in the ConfigHolder singleton as BusListItem rows, one
 * per trip, each labelled with its bus name.
 */
package com.jalromex.tip_driver.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalromex.tip_driver.context.ConfigHolder;
import com.jalromex.tip_driver.model.BusTrip;
import com.jalromex.tip_driver.view.BusListItem;

public class BusListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        // A null response gives zero rows, but getBusTrips() is not checked, so a non-null
        // response must carry a list.
        if (ConfigHolder.getInstance().getResponse() == null)
            return 0;
        else
            return ConfigHolder.getInstance().getResponse().getBusTrips().size();
    }

    @Override
    public Object getItem(int i) {
        return ConfigHolder.getInstance().getResponse().getBusTrips().get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup parent) {
        BusListItem item;
        // Reusing a recycled view by casting works because this adapter only ever returns
        // BusListItem views.
        if (itemView != null)
            item = (BusListItem) itemView;
        else
            item = new BusListItem(parent.getContext());

        BusTrip busTripItem = (BusTrip) getItem(i);

        item.setBusNameTV(busTripItem.getBusName());

        return item;
    }
}
