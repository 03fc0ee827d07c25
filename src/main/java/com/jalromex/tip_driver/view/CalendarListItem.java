/*
 * A fixed-aspect calendar entry row that shows a trip's date parts, start and end locations, start
 * time, bus licence and a coloured status, with two tinted background areas. The constructor
 * inflates the layout and then binds views, so every lookup in bindViews runs against the inflated
 * children. Callers fill each text with the plain setters and tint the backgrounds from RGB
 * strings through setBgColor and setLeftSideColor. A single updateStatus call sets the status
 * text, its colour and its visibility.
 */
package com.jalromex.tip_driver.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.view.state.SavedBundleState;

public class CalendarListItem extends ConstraintLayout {

    private TextView dateNumber, dateMiniName, dateName, title, description, monthText, yearText,
            startTime, statusText, busLicense, timeTopic, statusTopic;
    private LinearLayout leftSideLayout;
    private ImageView bgColorImage;

    public CalendarListItem(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.list_item_calendar, this);
    }

    private void bindViews() {
        dateNumber = findViewById(R.id.date_number_tv);
        dateMiniName = findViewById(R.id.date_mini_name_tv);
        dateName = findViewById(R.id.date_name_tv);
        title = findViewById(R.id.start_location_tv);
        description = findViewById(R.id.end_location_tv);
        leftSideLayout = findViewById(R.id.leftSide_linear);
        bgColorImage = findViewById(R.id.bg_color_list);
        monthText = findViewById(R.id.month_tv);
        yearText = findViewById(R.id.year_tv);
        startTime = findViewById(R.id.start_time_tv);
        statusText = findViewById(R.id.status_tv);
        busLicense = findViewById(R.id.bus_license_tv);
        timeTopic = findViewById(R.id.time_topic_tv);
        statusTopic = findViewById(R.id.status_topic_tv);

        // The font is read from the app's assets each time a row is built, and createFromAsset
        // throws if the file is missing. dateMiniName and dateName do not get this typeface and
        // keep the layout's font.
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/THSarabunNew-Bold.ttf");
        dateNumber.setTypeface(myTypeface);
        // Turning off font padding removes the extra space above and below each line of glyphs;
        // the same pair of calls repeats for every view listed here.
        dateNumber.setIncludeFontPadding(false);
        title.setTypeface(myTypeface);
        title.setIncludeFontPadding(false);
        description.setTypeface(myTypeface);
        description.setIncludeFontPadding(false);
        monthText.setTypeface(myTypeface);
        monthText.setIncludeFontPadding(false);
        yearText.setTypeface(myTypeface);
        yearText.setIncludeFontPadding(false);
        startTime.setTypeface(myTypeface);
        startTime.setIncludeFontPadding(false);
        statusText.setTypeface(myTypeface);
        statusText.setIncludeFontPadding(false);
        busLicense.setTypeface(myTypeface);
        busLicense.setIncludeFontPadding(false);
        timeTopic.setTypeface(myTypeface);
        timeTopic.setIncludeFontPadding(false);
        statusTopic.setTypeface(myTypeface);
        statusTopic.setIncludeFontPadding(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height is a fixed fraction of the width.
        int measuredHeight = measuredWidth * 4 / 7;

        // Height is four sevenths of the width with truncation, so 1050 px gives 600 and 1080 px
        // gives 617 (4320 / 7).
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

    /**
     * Each channel string is trimmed and parsed as a decimal int, so " 255", "128 " and "0" give
     * Color.rgb(255, 128, 0). A null or non-numeric channel throws before any colour is applied.
     * Channels are expected in the range 0 to 255.
     */
    public void setBgColor(String red, String green, String blue) {
        int redInt = Integer.parseInt(red.trim());
        int greenInt = Integer.parseInt(green.trim());
        int blueInt = Integer.parseInt(blue.trim());
        bgColorImage.setBackgroundColor(Color.rgb(redInt, greenInt, blueInt));
    }

    /**
     * Parses its channels the same way as setBgColor, but tints the left side layout instead of
     * the background image.
     */
    public void setLeftSideColor(String red, String green, String blue) {
        int redInt = Integer.parseInt(red.trim());
        int greenInt = Integer.parseInt(green.trim());
        int blueInt = Integer.parseInt(blue.trim());
        leftSideLayout.setBackgroundColor(Color.rgb(redInt, greenInt, blueInt));
    }

    public void setBusLicense(String busLicenseTV) {
        busLicense.setText(busLicenseTV);
    }

    public void setDateMiniName(String dateMiniNameTV) {
        dateMiniName.setText(dateMiniNameTV);
    }

    public void setDateName(String dateNameTV) {
        dateName.setText(dateNameTV);
    }

    public void setDateNumber(String dateNumberTV) {
        dateNumber.setText(dateNumberTV);
    }

    public void setDescription(String descriptionTV) {
        description.setText(descriptionTV);
    }

    public void setMonthText(String monthTextTV) {
        monthText.setText(monthTextTV);
    }

    public void setStartTime(String startTimeTV) {
        startTime.setText(startTimeTV);
    }

    public void setTitle(String titleTV) {
        title.setText(titleTV);
    }

    public void setYearText(String yearTextTV) {
        yearText.setText(yearTextTV);
    }

    /**
     * The status text is padded with one space on each side and is set before statusColor is
     * parsed, so a non-numeric statusColor throws after the text has already changed. Code 1001
     * gives light green, 0 gives red, 9999 gives dark gray, and any other number gives light red;
     * for example, 5 falls through to light red. The two flags choose between VISIBLE and GONE for
     * the status text and its topic label, and GONE also removes the view's space from the layout.
     */
    public void updateStatus(String statusTV, String statusColor, boolean isAllowShowStatus, boolean isAllowShowTopicStatus) {
        statusText.setText(" " + statusTV + " ");
        if (Integer.valueOf(statusColor) == 1001) {
            statusText.setTextColor(getResources().getColor(R.color.colorLightGreen));
        } else if (Integer.valueOf(statusColor) == 0) {
            statusText.setTextColor(getResources().getColor(R.color.colorRed));
        } else if (Integer.valueOf(statusColor) == 9999) {
            statusText.setTextColor(getResources().getColor(R.color.colorDarkGray4));
        } else {
            statusText.setTextColor(getResources().getColor(R.color.colorLightRed));
        }
        if (isAllowShowStatus) {
            statusText.setVisibility(VISIBLE);
        } else {
            statusText.setVisibility(GONE);
        }
        if (isAllowShowTopicStatus) {
            statusTopic.setVisibility(VISIBLE);
        } else {
            statusTopic.setVisibility(GONE);
        }
    }

}
