/*
 * Holds one "status" string from an element of a JSON array and passes it through a Parcel as a
 * single string. JobStatusListResponse rebuilds lists of these through the CREATOR below.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JobStatusItem implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Reads the one string that writeToParcel writes, so a null status round trips as null.
     */
    protected JobStatusItem(Parcel in) {
        status = in.readString();
    }

    public static final Creator<JobStatusItem> CREATOR = new Creator<JobStatusItem>() {
        @Override
        public JobStatusItem createFromParcel(Parcel in) {
            return new JobStatusItem(in);
        }

        @Override
        public JobStatusItem[] newArray(int size) {
            return new JobStatusItem[size];
        }
    };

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
    }
}
