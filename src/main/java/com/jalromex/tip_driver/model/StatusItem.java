/*
 * Holds one "status" string from an element of a JSON array and copies it through a Parcel as a
 * single string. StatusListResponse2 rebuilds lists of these through the CREATOR below.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusItem implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Reads the single string, so a null status is written and read back as null.
     */
    protected StatusItem(Parcel in) {
        status = in.readString();
    }

    public static final Creator<StatusItem> CREATOR = new Creator<StatusItem>() {
        @Override
        public StatusItem createFromParcel(Parcel in) {
            return new StatusItem(in);
        }

        @Override
        public StatusItem[] newArray(int size) {
            return new StatusItem[size];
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
