/*
 * Wraps a server reply made of a status string and a list of BusInfo entries under the data key,
 * parsed by Gson and passable as a Parcel.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusInfoResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<BusInfo> buses = null;

    protected BusInfoResponse(Parcel in) {
        status = in.readString();
        // BusInfo.CREATOR rebuilds each element, so BusInfo's own read and write order must also
        // match; a list written as null comes back null.
        buses = in.createTypedArrayList(BusInfo.CREATOR);
    }

    public static final Creator<BusInfoResponse> CREATOR = new Creator<BusInfoResponse>() {
        @Override
        public BusInfoResponse createFromParcel(Parcel in) {
            return new BusInfoResponse(in);
        }

        @Override
        public BusInfoResponse[] newArray(int size) {
            return new BusInfoResponse[size];
        }
    };

    public List<BusInfo> getBuses() {
        return buses;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(status);
        parcel.writeTypedList(buses);
    }

}
