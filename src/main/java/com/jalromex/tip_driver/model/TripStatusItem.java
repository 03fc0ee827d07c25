/*
 * Holds one status code and its display text from a JSON list entry, parceled as two strings so
 * that TripStatusResponse can carry a list of them.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TripStatusItem implements Parcelable {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("status_text")
    private String statusText;

    /**
     * Reads status and then statusText, the order writeToParcel uses. Since both are strings,
     * swapping one side would not fail; it would silently exchange the two values.
     */
    protected TripStatusItem(Parcel in) {
        status = in.readString();
        statusText = in.readString();
    }

    public static final Creator<TripStatusItem> CREATOR = new Creator<TripStatusItem>() {
        @Override
        public TripStatusItem createFromParcel(Parcel in) {
            return new TripStatusItem(in);
        }

        @Override
        public TripStatusItem[] newArray(int size) {
            return new TripStatusItem[size];
        }
    };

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
