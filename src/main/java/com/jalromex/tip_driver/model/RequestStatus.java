/*
 * Holds a status code and its text, both parsed by Gson as strings. They are parcelled status
 * first, then statusText, and the reading constructor keeps that order.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Status code plus its display text.
 */
public class RequestStatus implements Parcelable {

    /**
     * A string even when it holds a number, so checks against it compare text, e.g. "1", not the
     * integer 1.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_text")
    @Expose
    private String statusText;

    /**
     * Read in the order writeToParcel writes them.
     */
    protected RequestStatus(Parcel in) {
        status = in.readString();
        statusText = in.readString();
    }

    /**
     * Rebuilds a RequestStatus through the Parcel constructor when it is read back from a parcel.
     */
    public static final Creator<RequestStatus> CREATOR = new Creator<RequestStatus>() {
        @Override
        public RequestStatus createFromParcel(Parcel in) {
            return new RequestStatus(in);
        }

        @Override
        public RequestStatus[] newArray(int size) {
            return new RequestStatus[size];
        }
    };

    public String getStatus() {
        return status;
    }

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
