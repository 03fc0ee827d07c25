/*
 * Holds one bus entry decoded from JSON, with each string field filled from the key named in its
 * annotation, and carries it between Android components as a Parcelable. The Parcel constructor
 * and writeToParcel move the seven strings in one fixed order. CREATOR is how the platform
 * rebuilds instances from that stream, both singly and as typed arrays.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusInfo2 implements Parcelable {

    @Expose
    @SerializedName("bus_id")
    private String busId;
    @Expose
    @SerializedName("bus_no")
    private String busNo;
    @Expose
    @SerializedName("bus_name")
    private String busName;
    @Expose
    @SerializedName("arrival_time")
    private String arrivalTime;
    @Expose
    @SerializedName("origin")
    private String origin;
    @Expose
    @SerializedName("destination")
    private String destination;
    @Expose
    @SerializedName("order_by")
    private String orderBy;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field on one
     * side but not the other shifts every later value; for example, origin would land in
     * arrivalTime.
     */
    protected BusInfo2(Parcel in) {
        busId = in.readString();
        busNo = in.readString();
        busName = in.readString();
        arrivalTime = in.readString();
        origin = in.readString();
        destination = in.readString();
        orderBy = in.readString();
    }

    /**
     * Parcel readers, including BusListResponse, use this to rebuild single instances and typed
     * arrays.
     */
    public static final Creator<BusInfo2> CREATOR = new Creator<BusInfo2>() {
        @Override
        public BusInfo2 createFromParcel(Parcel in) {
            return new BusInfo2(in);
        }

        @Override
        public BusInfo2[] newArray(int size) {
            return new BusInfo2[size];
        }
    };

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getBusId() {
        return busId;
    }

    public String getBusNo() {
        return busNo;
    }

    public String getBusName() {
        return busName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDestination() {
        return destination;
    }

    public String getOrigin() {
        return origin;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(busId);
        parcel.writeString(busNo);
        parcel.writeString(busName);
        parcel.writeString(arrivalTime);
        parcel.writeString(origin);
        parcel.writeString(destination);
        parcel.writeString(orderBy);
    }
}
