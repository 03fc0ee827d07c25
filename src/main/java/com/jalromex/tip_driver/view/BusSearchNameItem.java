/*
 * A fixed-aspect search result row that shows a bus number, a route and its arrival time in three
 * TextViews. Inflation comes before binding so the lookups find the child views. Each text gets a
 * font and size through UiHelper, and callers fill the three texts through the setters after
 * construction.
 */
package com.jalromex.tip_driver.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.view.state.SavedBundleState;

public class BusSearchNameItem extends ConstraintLayout {

    private UiHelper fontStyler;

    private TextView busNo, busWay, busWayArriveTime;

    public BusSearchNameItem(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.item_search_bus_name_list, this);
    }

    private void bindViews() {
        fontStyler = new UiHelper();
        busNo = findViewById(R.id.bus_no_tv);
        busWay = findViewById(R.id.bus_way_tv);
        busWayArriveTime = findViewById(R.id.bus_way_arrive_time_tv);

        // The number uses the bold font at the h0 dimension, while the route and arrival time
        // share the light font at h4; getDimension returns the size already converted to pixels.
        fontStyler.applyFont(busNo, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h0));
        fontStyler.applyFont(busWay, getResources().getString(R.string.font_main_light), getResources().getDimension(R.dimen.scb_size_h4));
        fontStyler.applyFont(busWayArriveTime, getResources().getString(R.string.font_main_light), getResources().getDimension(R.dimen.scb_size_h4));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height is a fixed fraction of the width.
        int measuredHeight = measuredWidth * 1 / 5;

        // Height is one fifth of the width, truncated, so a 1080 px wide row is 216 px tall; the
        // children are measured at that exact height before the final size is set.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the SavedBundleState this view returns from onSaveInstanceState.
        SavedBundleState ss = (SavedBundleState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedBundleState ss = new SavedBundleState(superState);
        return ss;
    }

    public void setBusNoTV(String busNoTV) {
        busNo.setText(busNoTV);
    }

    public void setBusWayArriveTimeTV(String busWayArriveTimeTV) {
        busWayArriveTime.setText(busWayArriveTimeTV);
    }

    public void setBusWayTV(String busWayTV) {
        busWay.setText(busWayTV);
    }

}
