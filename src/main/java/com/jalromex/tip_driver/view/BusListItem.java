/*
 * A fixed-aspect list row that inflates a layout into itself and shows one bus name in a styled
 * TextView. The constructor inflates before it binds, so findViewById can find the TextView. The
 * measure pass then sets the row's height from its width, and callers fill the text through
 * setBusNameTV.
 */
package com.jalromex.tip_driver.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.view.state.SavedBundleState;

public class BusListItem extends ConstraintLayout {

    private UiHelper fontStyler;

    private TextView busName;

    public BusListItem(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.item_bus_list, this);
    }

    private void bindViews() {
        fontStyler = new UiHelper();
        busName = findViewById(R.id.bus_name_tv);
        fontStyler.applyFont(busName, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height is a fixed fraction of the width.
        int measuredHeight = measuredWidth * 1 / 5;

        // The children are measured against an exact height, then setMeasuredDimension replaces
        // the parent's result. A 1000 px width gives a 1000 by 200 row, and 1003 px also gives 200
        // because integer division truncates.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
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

    public void setBusNameTV(String busNameTV) {
        busName.setText(busNameTV);
    }

}
