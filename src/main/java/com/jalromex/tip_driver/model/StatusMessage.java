/*
 * Holds a single status string from one JSON entry and parcels it as one string, which lets
 * StatusListResponse3 carry a list of these between components.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusMessage implements Parcelable {

    @Expose
    @SerializedName("status")
    private String status;

    protected StatusMessage(Parcel in) {
        // This is the only field, so the write and read orders stay aligned; a null status
        // round-trips as null.
        status = in.readString();
    }

    public static final Creator<StatusMessage> CREATOR = new Creator<StatusMessage>() {
        @Override
        public StatusMessage createFromParcel(Parcel in) {
            return new StatusMessage(in);
        }

        @Override
        public StatusMessage[] newArray(int size) {
            return new StatusMessage[size];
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
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(status);
    }
}
