/*
 * Lists the jobs in the TripHolder singleton's response as CalendarListItem rows of a single view
 * type. Each row shows the job's day, month, year, start time, route, job name, a colored left
 * stripe and a status taken from its process list. A job dated today gets its own background color
 * when one is given.
 */
package com.jalromex.tip_driver.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalromex.tip_driver.context.TripHolder;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.JobInfo;
import com.jalromex.tip_driver.view.CalendarListItem;

public class DayAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        // A null response or a null job list both give an empty list.
        if (TripHolder.getInstance().getResponse() == null)
            return 0;

        if (TripHolder.getInstance().getResponse().getJobs() == null)
            return 0;

        return TripHolder.getInstance().getResponse().getJobs().size();
    }

    @Override
    public Object getItem(int i) {
        return TripHolder.getInstance().getResponse().getJobs().get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup parent) {
        UiHelper h = new UiHelper();

        final JobInfo jobInfoItem = (JobInfo) getItem(i);
        CalendarListItem item;
        if (itemView != null)
            item = (CalendarListItem) itemView;
        else
            item = new CalendarListItem(parent.getContext());


        // goDate is read as yyyy-MM-dd: characters 8 and 9 are the day, and parseInt drops a
        // leading zero, so "05" shows as 5.
        item.setDateNumber(String.valueOf(Integer.parseInt(jobInfoItem.getGoDate().substring(8, 10))));
        item.setMonthText(jobInfoItem.getGoMonth());
        item.setYearText(String.valueOf(jobInfoItem.getGoYear()));
        item.setStartTime(jobInfoItem.getGoHour() + ":" + jobInfoItem.getGoMinute() + " น.");

        // color must hold at least three comma-separated parts, used as red, green and blue; fewer
        // throws ArrayIndexOutOfBoundsException.
        String[] color = jobInfoItem.getColor().split(",");
        item.setLeftSideColor(color[0], color[1], color[2]);
        item.setTitle(jobInfoItem.getStartAddress());
        item.setDescription(jobInfoItem.getEndAddress());
        item.setBusLicense("งาน : " + jobInfoItem.getJobName());
        item.setDateName(jobInfoItem.getGoDay());
        // White is set first so a recycled view that was highlighted for today is reset before the
        // check below.
        item.setBgColor("255", "255", "255");
        // Needs at least two process entries; index 1 is passed ahead of index 0.
        item.updateStatus(jobInfoItem.getProcesses().get(1), jobInfoItem.getProcesses().get(0), true, true);
        if (!jobInfoItem.getTodayColor().equals("")){
            String today = h.getTodayDate();
            // The highlight needs a non-empty todayColor and a goDate string exactly equal to
            // getTodayDate(), so both must share one format.
            if (jobInfoItem.getGoDate().equals(today)) {
                String[] todayColor = jobInfoItem.getTodayColor().split(",");
                item.setBgColor(todayColor[0], todayColor[1], todayColor[2]);
            }
        }

        return item;
    }
}
