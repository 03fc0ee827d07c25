/*
 * A thin header row that shows a month name in a bold font loaded from the app's assets. Inflation
 * comes before binding so the TextView lookup succeeds. The row's height follows its width, and
 * callers set the label through setMonthName.
 */
package com.jalromex.tip_driver.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.view.state.SavedBundleState;

public class CalendarMonthNameItem extends ConstraintLayout {

    private TextView monthNameTV;

    public CalendarMonthNameItem(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.list_item_calendar_month_name, this);
    }

    private void bindViews() {
        monthNameTV = findViewById(R.id.month_show_tv);

        // createFromAsset reads the font file on every construction and throws if it is missing;
        // font padding is turned off so the glyphs sit without the extra vertical space.
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/THSarabunNew-Bold.ttf");
        monthNameTV.setTypeface(myTypeface);
        monthNameTV.setIncludeFontPadding(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height is a fixed fraction of the width.
        int measuredHeight = measuredWidth * 1 / 9;

        // One ninth of the width, truncated: a 1080 px row is 120 px tall and a 1000 px row is 111
        // px tall.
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

    public void setMonthName(String monthNameShow) {
        monthNameTV.setText(monthNameShow);
    }

}
