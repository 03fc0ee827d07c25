/*
 * Lists the jobs in the CartHolder singleton's response grouped by month, with a month-name header
 * row before each run of jobs in a new month. getCount walks the jobs and rebuilds rowTypes,
 * holding a month number for each header row and 0 for each job row. getItemViewType and getView
 * read that list, so they rely on getCount having run on the same data. A header is added whenever
 * a job's month differs from the previous job's, so jobs out of date order can repeat a month
 * header.
 */
package com.jalromex.tip_driver.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalromex.tip_driver.context.CartHolder;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.JobInfo;
import com.jalromex.tip_driver.view.CalendarListItem;
import com.jalromex.tip_driver.view.CalendarMonthNameItem;

import java.util.ArrayList;

public class MonthGridAdapter extends BaseAdapter {

    /**
     * Runs parallel to list positions; its size equals the value getCount returns.
     */
    private ArrayList<Integer> rowTypes;

    @Override
    public int getCount() {
        if (CartHolder.getInstance().getResponse() == null)
            return 0;

        if (CartHolder.getInstance().getResponse().getJobs() == null)
            return 0;

        // Builds the row list: a month header (month number) before each new month, 0 for job rows
        int monthHeader = 0, lastMonth = 0, lastYear = 0, currentMonth, currentYear;
        this.rowTypes = new ArrayList<>();
        for (int i = 0; i < CartHolder.getInstance().getResponse().getJobs().size(); i++) {
            JobInfo jobInfo = CartHolder.getInstance().getResponse().getJobs().get(i);
            String[] date = jobInfo.getGoDate().split("-");
            currentMonth = Integer.parseInt(date[1]);
            currentYear = Integer.parseInt(date[0]);
            // The first job only records its year; afterwards a year change resets lastMonth so
            // the same month in a new year still gets a header, e.g. month 3 then month 3 of the
            // next year gives two headers.
            if (lastMonth == 0)
                lastYear = currentYear;
            else {
                if (lastYear != currentYear) {
                    lastYear = currentYear;
                    lastMonth = 0;
                }
            }

            // Example: months 1, 1 and 2 of one year give rowTypes [1, 0, 0, 2, 0] and a count of
            // 3 + 2 = 5.
            if (currentMonth != lastMonth) {
                monthHeader += 1;
                this.rowTypes.add(currentMonth);
                this.rowTypes.add(0);
                lastMonth = currentMonth;
            } else {
                this.rowTypes.add(0);
            }
        }

        return CartHolder.getInstance().getResponse().getJobs().size() + monthHeader;
    }

    @Override
    public Object getItem(int i) {
        return CartHolder.getInstance().getResponse().getJobs().get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-zero entry is a header, view type 1; job rows are type 0, matching the two types
        // getViewTypeCount reports.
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
            // Skip the header rows before this position to get the job index
            int headersBefore = 0;
            // With rowTypes [1, 0, 0, 2, 0], position 4 has headers at 0 and 3 before it, so it
            // shows job 4 - 2 = 2.
            for (int x = 0; x < i; x++) {
                if (!this.rowTypes.get(x).equals(0))
                    headersBefore += 1;
            }

            final JobInfo jobInfoItem = (JobInfo) getItem(i - headersBefore);
            CalendarListItem item;
            // The list view recycles only views of the same view type, so this cast and the header
            // cast below match.
            if (itemView != null)
                item = (CalendarListItem) itemView;
            else
                item = new CalendarListItem(parent.getContext());


            // goDate is read as yyyy-MM-dd; the day is characters 8 and 9, shown without a leading
            // zero.
            item.setDateNumber(String.valueOf(Integer.parseInt(jobInfoItem.getGoDate().substring(8, 10))));
            item.setMonthText(jobInfoItem.getGoMonth());
            item.setYearText(String.valueOf(jobInfoItem.getGoYear()));
            item.setStartTime(jobInfoItem.getGoHour() + ":" + jobInfoItem.getGoMinute() + " น.");

            // color must split into at least three parts, used as red, green and blue.
            String[] color = jobInfoItem.getColor().split(",");
            item.setLeftSideColor(color[0], color[1], color[2]);
            item.setTitle(jobInfoItem.getStartAddress());
            item.setDescription(jobInfoItem.getEndAddress());
            item.setBusLicense("งาน : " + jobInfoItem.getJobName());
            item.setDateName(jobInfoItem.getGoDay());
            // White is set before the today check so a recycled highlighted row is reset.
            item.setBgColor("255", "255", "255");
            item.updateStatus(jobInfoItem.getProcesses().get(1), jobInfoItem.getProcesses().get(0), true, true);
            if (!jobInfoItem.getTodayColor().equals("")){
                String today = h.getTodayDate();
                if (jobInfoItem.getGoDate().equals(today)) {
                    String[] todayColor = jobInfoItem.getTodayColor().split(",");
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
            // Month numbers 1 to 12 are shifted to a zero-based index for getMonthName.
            item.setMonthName(h.getMonthName(rowTypes.get(i) - 1));
            return item;
        }
    }
}
