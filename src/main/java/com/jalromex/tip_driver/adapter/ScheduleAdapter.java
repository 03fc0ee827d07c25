/*
 * Lists the trips in the OrderHolder singleton's response grouped by month, placing a month-name
 * header before each run of trips in a new month. getCount walks the results and rebuilds
 * rowTypes, a month number per header row and 0 per trip row, and getItemViewType and getView read
 * it, so both depend on getCount having run on the same results. Headers appear whenever a trip's
 * month differs from the previous trip's, so unordered results can repeat a month.
 */
package com.jalromex.tip_driver.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalromex.tip_driver.context.OrderHolder;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.TripDetail;
import com.jalromex.tip_driver.view.CalendarListItem;
import com.jalromex.tip_driver.view.CalendarMonthNameItem;

import java.util.ArrayList;

public class ScheduleAdapter extends BaseAdapter {

    /**
     * One entry per list position; its size equals the count getCount returns.
     */
    private ArrayList<Integer> rowTypes;

    @Override
    public int getCount() {
        if (OrderHolder.getInstance().getResponse() == null)
            return 0;

        if (OrderHolder.getInstance().getResponse().getResults() == null)
            return 0;

        // Builds the row list: a month header (month number) before each new month, 0 for trip rows
        int monthHeader = 0, lastMonth = 0, lastYear = 0, currentMonth, currentYear;
        this.rowTypes = new ArrayList<>();
        for (int i = 0; i < OrderHolder.getInstance().getResponse().getResults().size(); i++) {
            TripDetail tripDetail = OrderHolder.getInstance().getResponse().getResults().get(i);
            String[] date = tripDetail.getGoDate().split("-");
            currentMonth = Integer.parseInt(date[1]);
            currentYear = Integer.parseInt(date[0]);
            // The first trip just records its year; later a year change clears lastMonth, so month
            // 5 followed by month 5 of the next year still gets a second header.
            if (lastMonth == 0)
                lastYear = currentYear;
            else {
                if (lastYear != currentYear) {
                    lastYear = currentYear;
                    lastMonth = 0;
                }
            }

            // Example: trips in months 4, 5 and 5 of one year give rowTypes [4, 0, 5, 0, 0] and a
            // count of 3 + 2 = 5.
            if (currentMonth != lastMonth) {
                monthHeader += 1;
                this.rowTypes.add(currentMonth);
                this.rowTypes.add(0);
                lastMonth = currentMonth;
            } else {
                this.rowTypes.add(0);
            }
        }
        return OrderHolder.getInstance().getResponse().getResults().size() + monthHeader;
    }

    @Override
    public Object getItem(int i) {
        return OrderHolder.getInstance().getResponse().getResults().get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Non-zero entries are headers, view type 1; trip rows are type 0, matching the count of
        // two from getViewTypeCount.
        if (this.rowTypes.get(position).equals(0)) {
            return 0;
        } else
            return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup parent) {
        UiHelper h = new UiHelper();
        final int type = getItemViewType(i);
        if (type == 0) {
            // Skip the header rows before this position to get the trip index
            int headersBefore = 0;
            // With rowTypes [4, 0, 5, 0, 0], position 3 has headers at 0 and 2 before it, so it
            // shows trip 3 - 2 = 1.
            for (int x = 0; x < i; x++) {
                if (!this.rowTypes.get(x).equals(0))
                    headersBefore += 1;
            }

            final TripDetail tripDetailItem = (TripDetail) getItem(i - headersBefore);
            CalendarListItem item;
            // Recycled views come only from rows of the same view type, so the casts in both
            // branches match.
            if (itemView != null)
                item = (CalendarListItem) itemView;
            else
                item = new CalendarListItem(parent.getContext());

            // goDate must follow yyyy-MM-dd; characters 8 and 9 are the day, shown without a
            // leading zero.
            item.setDateNumber(String.valueOf(Integer.parseInt(tripDetailItem.getGoDate().substring(8, 10))));
            item.setMonthText(tripDetailItem.getGoMonth());
            item.setYearText(String.valueOf(tripDetailItem.getGoYear()));
            // Trips carry no start time here, so a dash fills its place.
            item.setStartTime("-");
            // color must split into at least three parts, read as red, green and blue.
            String[] color = tripDetailItem.getColor().split(",");
            item.setLeftSideColor(color[0], color[1], color[2]);
            item.setTitle(tripDetailItem.getStartAddress());
            item.setDescription(tripDetailItem.getEndAddress());
            item.setBusLicense("งาน : " + tripDetailItem.getJobName());
            item.setDateName(tripDetailItem.getGoDay());
            // White is applied first so a recycled row highlighted for today is cleared before the
            // check.
            item.setBgColor("255", "255", "255");
            // Status uses the trip's job count text with a fixed second value and a false fourth
            // flag, unlike the job rows of DayAdapter and MonthGridAdapter.
            item.updateStatus(tripDetailItem.getJobCountText(), "9999", true, false);
            if (!tripDetailItem.getTodayColor().equals("")) {
                String today = h.getTodayDate();
                // Highlighting needs a non-empty todayColor and a goDate string identical to
                // getTodayDate().
                if (tripDetailItem.getGoDate().equals(today)) {
                    String[] todayColor = tripDetailItem.getTodayColor().split(",");
                    item.setBgColor(todayColor[0], todayColor[1], todayColor[2]);
                }
            }
            return item;
        } else {
            CalendarMonthNameItem item;
            if (itemView != null)
                item = (CalendarMonthNameItem) itemView;
            else
                item = new CalendarMonthNameItem(parent.getContext());
            // Converts the 1-to-12 month number to the zero-based index getMonthName takes.
            item.setMonthName(h.getMonthName(rowTypes.get(i) - 1));
            return item;
        }
    }
}
