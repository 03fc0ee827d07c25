/*
 * Wraps the bus list reply that Gson builds from "status" and "data", a list of BusTrip entries.
 * writeToParcel writes the status and then the list, each entry through BusTrip's writeToParcel,
 * and the constructor, reached through CREATOR, reads them in the same order with BusTrip.CREATOR.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Bus list reply: status and the buses under "data".
 */
public class BusTripListResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Null when the reply has no "data" value; a null list is written and read back as null, not
     * as an empty list.
     */
    @SerializedName("data")
    @Expose
    private List<BusTrip> busTrips = null;

    protected BusTripListResponse(Parcel in) {
        status = in.readString();
        busTrips = in.createTypedArrayList(BusTrip.CREATOR);
    }

    public static final Creator<BusTripListResponse> CREATOR = new Creator<BusTripListResponse>() {
        @Override
        public BusTripListResponse createFromParcel(Parcel in) {
            return new BusTripListResponse(in);
        }

        @Override
        public BusTripListResponse[] newArray(int size) {
            return new BusTripListResponse[size];
        }
    };

    public List<BusTrip> getBusTrips() {
        return busTrips;
    }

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
        parcel.writeTypedList(busTrips);
    }

}
