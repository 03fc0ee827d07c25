/*
 * Holds a status code and its text, both strings, read by Gson from JSON and passable as a Parcel.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusInfo implements Parcelable {
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_text")
    @Expose
    private String statusText;

    /**
     * Reads status and then text, the order writeToParcel writes them; swapping either side would
     * exchange the two values.
     */
    protected StatusInfo(Parcel in) {
        status = in.readString();
        statusText = in.readString();
    }

    public static final Creator<StatusInfo> CREATOR = new Creator<StatusInfo>() {
        @Override
        public StatusInfo createFromParcel(Parcel in) {
            return new StatusInfo(in);
        }

        @Override
        public StatusInfo[] newArray(int size) {
            return new StatusInfo[size];
        }
    };

    /**
     * Only the text has a getter; status is parceled but not exposed.
     */
    public String getStatusText() {
        return statusText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(status);
        parcel.writeString(statusText);
    }

}
