/*
 * Carries one bus entry as seven strings that Gson fills from JSON keys and that an Android Parcel
 * copies field by field. The constructor must read the strings back in exactly the order
 * writeToParcel writes them, so the two lists have to be edited together.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusDetail implements Parcelable {

    @SerializedName("bus_id")
    @Expose
    private String busId;
    @SerializedName("bus_no")
    @Expose
    private String busNo;
    @SerializedName("bus_name")
    @Expose
    private String busName;
    @SerializedName("order_by")
    @Expose
    private String orderBy;
    @SerializedName("arrival_time")
    @Expose
    private String arrivalTime;
    @SerializedName("origin")
    @Expose
    private String origin;
    @SerializedName("destination")
    @Expose
    private String destination;

    /**
     * Every value is a String, so a change to only one side gives no error and each read takes the
     * next string. For example, if writeToParcel stopped writing busId, busNo would land in busId
     * and every later field would shift by one.
     */
    protected BusDetail(Parcel in) {
        busId = in.readString();
        busNo = in.readString();
        busName = in.readString();
        orderBy = in.readString();
        arrivalTime = in.readString();
        origin = in.readString();
        destination = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busId);
        dest.writeString(busNo);
        dest.writeString(busName);
        dest.writeString(orderBy);
        dest.writeString(arrivalTime);
        dest.writeString(origin);
        dest.writeString(destination);
    }

    /**
     * StationInfo passes this to createTypedArrayList to rebuild each entry; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<BusDetail> CREATOR = new Creator<BusDetail>() {
        @Override
        public BusDetail createFromParcel(Parcel in) {
            return new BusDetail(in);
        }

        @Override
        public BusDetail[] newArray(int size) {
            return new BusDetail[size];
        }
    };
}
