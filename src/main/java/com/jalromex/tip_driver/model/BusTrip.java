/*
 * Holds one bus entry that Gson fills from six string keys and that travels between components as
 * a Parcelable of six strings. The parcel order is userId, busNo, busName, stationId, origin,
 * destination, and the reading constructor follows the same order. A new field must therefore go
 * in at the same position in both methods.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One bus on the bus list. user_id is the driver's id, which the bus list sends on as the bus id.
 */
public class BusTrip implements Parcelable {

    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("bus_no")
    @Expose
    private String busNo;
    @SerializedName("bus_name")
    @Expose
    private String busName;
    /**
     * Stored as text, like every field here, so any numeric use has to parse it first.
     */
    @SerializedName("station_id")
    @Expose
    private String stationId;
    @SerializedName("origin")
    @Expose
    private String origin;
    @SerializedName("destination")
    @Expose
    private String destination;

    /**
     * Read in the order writeToParcel writes them.
     */
    protected BusTrip(Parcel in) {
        userId = in.readString();
        busNo = in.readString();
        busName = in.readString();
        stationId = in.readString();
        origin = in.readString();
        destination = in.readString();
    }

    /**
     * BusMenu and BusTripListResponse pass this CREATOR to createTypedArrayList to rebuild each
     * entry of their lists.
     */
    public static final Creator<BusTrip> CREATOR = new Creator<BusTrip>() {
        @Override
        public BusTrip createFromParcel(Parcel in) {
            return new BusTrip(in);
        }

        @Override
        public BusTrip[] newArray(int size) {
            return new BusTrip[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public String getBusNo() {
        return busNo;
    }

    public String getBusName() {
        return busName;
    }

    public String getStationId() {
        return stationId;
    }

    public String getOrigin() {
        return origin;
    }

    public String getDestination() {
        return destination;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All six fields are written with writeString, nulls included; writeString records a null so
     * that readString returns null for it again.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userId);
        parcel.writeString(busNo);
        parcel.writeString(busName);
        parcel.writeString(stationId);
        parcel.writeString(origin);
        parcel.writeString(destination);
    }

}
