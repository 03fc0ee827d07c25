/*
 * Models one job record from JSON: trip endpoints, the departure split into date, hour, minute and
 * other parts, seat counts, display colors, and four string lists under process keys. Gson fills
 * the fields by their serialized names, getters return them, and the Parcelable code copies the
 * same values into and out of an Android Parcel. Most values stay strings, but goYear and
 * todayFlag are boxed Integers so that a missing or null JSON value is kept as null. The Parcel
 * order is set by writeToParcel and differs from the declaration order, so the constructor and
 * writeToParcel must change together.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JobInfo implements Parcelable {

    @Expose
    @SerializedName("user_id")
    private String userId;
    /**
     * The JSON key "id" is stored as jobId, so the JSON name and the Java name differ here.
     */
    @SerializedName("id")
    @Expose
    private String jobId;
    @SerializedName("start_address")
    @Expose
    private String startAddress;
    @SerializedName("end_address")
    @Expose
    private String endAddress;
    @SerializedName("distance_wait_job_receive")
    @Expose
    private String distanceWaitJobReceive;
    @SerializedName("origin")
    @Expose
    private String origin;
    @SerializedName("destination")
    @Expose
    private String destination;
    @SerializedName("goDate")
    @Expose
    private String goDate;
    /**
     * The "goH" and "goM" values are kept as text in their own fields, separate from goTime.
     */
    @SerializedName("goH")
    @Expose
    private String goHour;
    @SerializedName("goM")
    @Expose
    private String goMinute;
    @SerializedName("goTime")
    @Expose
    private String goTime;
    @SerializedName("goDay")
    @Expose
    private String goDay;
    @SerializedName("goDateNum")
    @Expose
    private String goDateNum;
    @SerializedName("goMonth")
    @Expose
    private String goMonth;
    /**
     * This is a boxed Integer rather than an int, so a missing "goYear" key leaves it null instead
     * of 0. The Parcel code below has to carry that null explicitly.
     */
    @SerializedName("goYear")
    @Expose
    private Integer goYear;
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("today_color")
    @Expose
    private String todayColor;
    /**
     * This uses the same null handling as goYear. getTodayFlag can return null, so unboxing it
     * without a check throws NullPointerException.
     */
    @SerializedName("today_flag")
    @Expose
    private Integer todayFlag;
    @SerializedName("seats")
    @Expose
    private String seats;
    @SerializedName("now_seats")
    @Expose
    private String nowSeats;
    @SerializedName("left_seats")
    @Expose
    private String leftSeats;
    @SerializedName("bus_plateNo")
    @Expose
    private String busPlateNo;
    @SerializedName("job_name")
    @Expose
    private String jobName;
    /**
     * These four lists stay null unless the JSON supplies the key, and the Parcel round trip keeps
     * a null list as null.
     */
    @SerializedName("process")
    @Expose
    private List<String> processes = null;
    @SerializedName("process_action")
    @Expose
    private List<String> processActions = null;
    @SerializedName("process_next")
    @Expose
    private List<String> processNext = null;
    @SerializedName("process_next_action")
    @Expose
    private List<String> processNextActions = null;
    @SerializedName("company_id")
    @Expose
    private String companyId;
    @SerializedName("admin_name")
    @Expose
    private String adminName;

    /**
     * Fields are read in write order. distanceWaitJobReceive and origin come before endAddress
     * here, unlike in the field declarations.
     */
    protected JobInfo(Parcel in) {
        userId = in.readString();
        jobId = in.readString();
        startAddress = in.readString();
        distanceWaitJobReceive = in.readString();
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
        // A marker byte says whether an int follows. A marker of 0 means null and nothing more was
        // written; any other marker means the next int is the value.
        if (in.readByte() == 0) {
            goYear = null;
        } else {
            goYear = in.readInt();
        }
        color = in.readString();
        todayColor = in.readString();
        // This uses the same marker scheme as goYear. Skipping the marker read would misalign
        // every field after it.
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
        // createStringArrayList returns null when the writer stored a null list, so null survives
        // the round trip.
        processes = in.createStringArrayList();
        processActions = in.createStringArrayList();
        processNext = in.createStringArrayList();
        processNextActions = in.createStringArrayList();
        companyId = in.readString();
        adminName = in.readString();
    }

    public static final Creator<JobInfo> CREATOR = new Creator<JobInfo>() {
        @Override
        public JobInfo createFromParcel(Parcel in) {
            return new JobInfo(in);
        }

        @Override
        public JobInfo[] newArray(int size) {
            return new JobInfo[size];
        }
    };

    public Integer getTodayFlag() {
        return todayFlag;
    }

    public String getUserId() {
        return userId;
    }

    public String getAdminName() {
        return adminName;
    }

    public String getBusPlateNo() {
        return busPlateNo;
    }

    public String getColor() {
        return color;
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

    public String getGoHour() {
        return goHour;
    }

    public String getGoMinute() {
        return goMinute;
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

    public String getJobId() {
        return jobId;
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
     * Returns 0 because the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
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

    /**
     * The flags argument is not consulted, so the same bytes are written whatever the caller
     * passes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(jobId);
        dest.writeString(startAddress);
        dest.writeString(distanceWaitJobReceive);
        dest.writeString(origin);
        dest.writeString(endAddress);
        dest.writeString(destination);
        dest.writeString(goDate);
        dest.writeString(goHour);
        dest.writeString(goMinute);
        dest.writeString(goTime);
        dest.writeString(goDay);
        dest.writeString(goDateNum);
        dest.writeString(goMonth);
        // A null value writes only the marker byte 0; any other value writes byte 1 followed by
        // the int.
        if (goYear == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(goYear);
        }
        dest.writeString(color);
        dest.writeString(todayColor);
        // For example, a todayFlag of 1 writes byte 1 and then int 1, and the constructor reads
        // the marker and then the int. A null todayFlag writes only byte 0.
        if (todayFlag == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(todayFlag);
        }
        dest.writeString(seats);
        dest.writeString(nowSeats);
        dest.writeString(leftSeats);
        dest.writeString(busPlateNo);
        dest.writeString(jobName);
        // writeStringList writes a length of -1 for a null list, which createStringArrayList turns
        // back into null.
        dest.writeStringList(processes);
        dest.writeStringList(processActions);
        dest.writeStringList(processNext);
        dest.writeStringList(processNextActions);
        dest.writeString(companyId);
        dest.writeString(adminName);
    }
}
