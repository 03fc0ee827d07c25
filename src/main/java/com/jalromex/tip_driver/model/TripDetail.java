/*
 * Holds one trip record decoded from JSON: addresses, departure date and time split into parts,
 * seat counts, job counters and four string lists for process steps. Every field is written by
 * writeToParcel and read back by the Parcel constructor in one hand-kept order. That order differs
 * from the declaration order, with the four lists placed after jobName. The two boxed Integer
 * fields use a presence byte so that null survives the trip. Getters return the stored values and
 * list references directly, with no conversion or copying.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TripDetail implements Parcelable {

    /**
     * These lists are parceled after jobName, not here at the top. A field added near them must be
     * placed in the stream by its parcel position, not by where it is declared.
     */
    @Expose
    @SerializedName("process")
    private List<String> processes = null;
    @Expose
    @SerializedName("process_action")
    private List<String> processActions = null;
    @Expose
    @SerializedName("process_next")
    private List<String> processNext = null;
    @Expose
    @SerializedName("process_next_action")
    private List<String> processNextActions = null;
    @Expose
    @SerializedName("user_id")
    private String userId;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("start_address")
    private String startAddress;
    @Expose
    @SerializedName("origin")
    private String origin;
    @Expose
    @SerializedName("end_address")
    private String endAddress;
    @Expose
    @SerializedName("destination")
    private String destination;
    @Expose
    @SerializedName("goDate")
    private String goDate;
    @Expose
    @SerializedName("goH")
    private String goHour;
    @Expose
    @SerializedName("goM")
    private String goMinute;
    @Expose
    @SerializedName("goTime")
    private String goTime;
    @Expose
    @SerializedName("goDay")
    private String goDay;
    @Expose
    @SerializedName("goDateNum")
    private String goDateNum;
    @Expose
    @SerializedName("goMonth")
    private String goMonth;
    /**
     * goYear is the only date part stored as a number. Because it is boxed, a missing JSON value
     * stays null rather than 0, and the parcel code marks that case with a presence byte.
     */
    @Expose
    @SerializedName("goYear")
    private Integer goYear;
    @Expose
    @SerializedName("color")
    private String color;
    @Expose
    @SerializedName("today_color")
    private String todayColor;
    /**
     * Boxed for the same reason, so getTodayFlag can return null. Callers comparing it with an int
     * must check for null first to avoid an unboxing NullPointerException.
     */
    @Expose
    @SerializedName("today_flag")
    private Integer todayFlag;
    /**
     * The seat counts and the job counters below are strings, so any arithmetic on them needs
     * parsing by the caller.
     */
    @Expose
    @SerializedName("seats")
    private String seats;
    @Expose
    @SerializedName("now_seats")
    private String nowSeats;
    @Expose
    @SerializedName("left_seats")
    private String leftSeats;
    @Expose
    @SerializedName("bus_plateNo")
    private String busPlateNo;
    @Expose
    @SerializedName("job_name")
    private String jobName;
    @Expose
    @SerializedName("company_id")
    private String companyId;
    @Expose
    @SerializedName("admin_name")
    private String adminName;
    @Expose
    @SerializedName("obid")
    private String obid;
    @Expose
    @SerializedName("waitJobCount")
    private String waitJobCount;
    @Expose
    @SerializedName("allJobCount")
    private String allJobCount;
    @Expose
    @SerializedName("jobCountText")
    private String jobCountText;
    @Expose
    @SerializedName("distance_wait_job_receive")
    private String distanceWaitJobReceive;

    /**
     * Reads values in writeToParcel's order, which is not the declaration order: the four process
     * lists come after jobName and before companyId.
     */
    protected TripDetail(Parcel in) {
        userId = in.readString();
        id = in.readString();
        startAddress = in.readString();
        origin = in.readString();
        endAddress = in.readString();
        destination = in.readString();
        goDate = in.readString();
        goHour = in.readString();
        goMinute = in.readString();
        goTime = in.readString();
        goDay = in.readString();
        goDateNum = in.readString();
        goMonth = in.readString();
        // This is the presence byte for goYear: 0 means null with no int after it, and any other
        // value means one int follows. If writeToParcel skipped this byte, every later read would
        // be shifted.
        if (in.readByte() == 0) {
            goYear = null;
        } else {
            goYear = in.readInt();
        }
        color = in.readString();
        todayColor = in.readString();
        if (in.readByte() == 0) {
            todayFlag = null;
        } else {
            todayFlag = in.readInt();
        }
        seats = in.readString();
        nowSeats = in.readString();
        leftSeats = in.readString();
        busPlateNo = in.readString();
        jobName = in.readString();
        // createStringArrayList returns null when the writer passed a null list, so a trip decoded
        // without "process" still has null here after parceling.
        processes = in.createStringArrayList();
        processActions = in.createStringArrayList();
        processNext = in.createStringArrayList();
        processNextActions = in.createStringArrayList();
        companyId = in.readString();
        adminName = in.readString();
        obid = in.readString();
        waitJobCount = in.readString();
        allJobCount = in.readString();
        jobCountText = in.readString();
        distanceWaitJobReceive = in.readString();
    }

    public static final Creator<TripDetail> CREATOR = new Creator<TripDetail>() {
        @Override
        public TripDetail createFromParcel(Parcel in) {
            return new TripDetail(in);
        }

        @Override
        public TripDetail[] newArray(int size) {
            return new TripDetail[size];
        }
    };

    public Integer getTodayFlag() {
        return todayFlag;
    }

    public String getWaitJobCount() {
        return waitJobCount;
    }

    public String getAdminName() {
        return adminName;
    }

    public String getAllJobCount() {
        return allJobCount;
    }

    public String getBusPlateNo() {
        return busPlateNo;
    }

    public String getColor() {
        return color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getDestination() {
        return destination;
    }

    public String getDistanceWaitJobReceive() {
        return distanceWaitJobReceive;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getGoDate() {
        return goDate;
    }

    public String getGoDateNum() {
        return goDateNum;
    }

    public String getGoDay() {
        return goDay;
    }

    public String getGoMonth() {
        return goMonth;
    }

    public String getGoTime() {
        return goTime;
    }

    public Integer getGoYear() {
        return goYear;
    }

    public String getJobCountText() {
        return jobCountText;
    }

    public String getJobName() {
        return jobName;
    }

    public String getLeftSeats() {
        return leftSeats;
    }

    public String getNowSeats() {
        return nowSeats;
    }

    public String getObid() {
        return obid;
    }

    public String getOrigin() {
        return origin;
    }

    public List<String> getProcesses() {
        return processes;
    }

    public List<String> getProcessNext() {
        return processNext;
    }

    public List<String> getProcessActions() {
        return processActions;
    }

    /**
     * Must mirror the constructor field for field. For example, inserting a string before color
     * here without the matching read would make the constructor put that value into color and
     * shift todayColor, todayFlag and everything after them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userId);
        parcel.writeString(id);
        parcel.writeString(startAddress);
        parcel.writeString(origin);
        parcel.writeString(endAddress);
        parcel.writeString(destination);
        parcel.writeString(goDate);
        parcel.writeString(goHour);
        parcel.writeString(goMinute);
        parcel.writeString(goTime);
        parcel.writeString(goDay);
        parcel.writeString(goDateNum);
        parcel.writeString(goMonth);
        // A null goYear writes byte 0 alone; a value writes byte 1 and then the int, matching the
        // constructor's branch.
        if (goYear == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(goYear);
        }
        parcel.writeString(color);
        parcel.writeString(todayColor);
        if (todayFlag == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(todayFlag);
        }
        parcel.writeString(seats);
        parcel.writeString(nowSeats);
        parcel.writeString(leftSeats);
        parcel.writeString(busPlateNo);
        parcel.writeString(jobName);
        // writeStringList writes a length and then each string, and writes a null list as a marker
        // that the constructor reads back as null.
        parcel.writeStringList(processes);
        parcel.writeStringList(processActions);
        parcel.writeStringList(processNext);
        parcel.writeStringList(processNextActions);
        parcel.writeString(companyId);
        parcel.writeString(adminName);
        parcel.writeString(obid);
        parcel.writeString(waitJobCount);
        parcel.writeString(allJobCount);
        parcel.writeString(jobCountText);
        parcel.writeString(distanceWaitJobReceive);
    }

    public String getSeats() {
        return seats;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getTodayColor() {
        return todayColor;
    }

}
