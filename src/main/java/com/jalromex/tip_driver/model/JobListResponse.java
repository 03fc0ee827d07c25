/*
 * Wraps a job-list JSON reply made of "status", "message" and "code" strings and a "data" array of
 * JobInfo, and carries them through a Parcel. The Parcel layout puts the three strings first and
 * the list last, an order unlike the field declarations, and the constructor must mirror it.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JobListResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<JobInfo> jobs = null;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("code")
    @Expose
    private String code;

    /**
     * Each JobInfo is rebuilt by JobInfo.CREATOR, so JobInfo's own read and write orders must also
     * match.
     */
    protected JobListResponse(Parcel in) {
        status = in.readString();
        message = in.readString();
        code = in.readString();
        jobs = in.createTypedArrayList(JobInfo.CREATOR);
    }

    public static final Creator<JobListResponse> CREATOR = new Creator<JobListResponse>() {
        @Override
        public JobListResponse createFromParcel(Parcel in) {
            return new JobListResponse(in);
        }

        @Override
        public JobListResponse[] newArray(int size) {
            return new JobListResponse[size];
        }
    };

    /**
     * Returns null when the reply had no "data" key or when a null list was parcelled.
     */
    public List<JobInfo> getJobs() {
        return jobs;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(message);
        dest.writeString(code);
        dest.writeTypedList(jobs);
    }
}
