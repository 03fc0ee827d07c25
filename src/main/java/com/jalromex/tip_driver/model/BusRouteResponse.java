/*
 * Wraps a server reply made of a status string and a list of BusLocation entries under the data
 * key, parsed by Gson and passable as a Parcel.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusRouteResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<BusLocation> routes = null;

    protected BusRouteResponse(Parcel in) {
        status = in.readString();
        // BusLocation.CREATOR rebuilds each element using its own thirteen-value layout; a list
        // written as null by writeTypedList is read back as null.
        routes = in.createTypedArrayList(BusLocation.CREATOR);
    }

    public static final Creator<BusRouteResponse> CREATOR = new Creator<BusRouteResponse>() {
        @Override
        public BusRouteResponse createFromParcel(Parcel in) {
            return new BusRouteResponse(in);
        }

        @Override
        public BusRouteResponse[] newArray(int size) {
            return new BusRouteResponse[size];
        }
    };

    /**
     * Returns the stored list itself, so changes a caller makes are seen by anyone else holding
     * this response.
     */
    public List<BusLocation> getRoutes() {
        return routes;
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
        parcel.writeTypedList(routes);
    }

}
