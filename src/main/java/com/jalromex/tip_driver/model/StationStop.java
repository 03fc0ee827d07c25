/*
 * Holds one stop on a route: station id, an order value, arrival time, station name and
 * coordinates. Gson reads it from JSON, and it is parceled inside the route_mark lists of BusInfo
 * and BusLocation. The Parcel constructor reads the six strings in the order writeToParcel writes
 * them. The route lists of those classes rely on that layout through StationStop.CREATOR.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StationStop implements Parcelable {

    @SerializedName("station_id")
    @Expose
    private String stationId;
    /**
     * The ordering value is kept as a String; compared as text, "10" sorts before "2", so parse it
     * before comparing.
     */
    @SerializedName("order_by")
    @Expose
    private String orderBy;
    @SerializedName("arrival_time")
    @Expose
    private String arrivalTime;
    @SerializedName("station_name")
    @Expose
    private String stationName;
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lng")
    @Expose
    private String lng;

    protected StationStop(Parcel in) {
        stationId = in.readString();
        orderBy = in.readString();
        arrivalTime = in.readString();
        stationName = in.readString();
        lat = in.readString();
        lng = in.readString();
    }

    public static final Creator<StationStop> CREATOR = new Creator<StationStop>() {
        @Override
        public StationStop createFromParcel(Parcel in) {
            return new StationStop(in);
        }

        @Override
        public StationStop[] newArray(int size) {
            return new StationStop[size];
        }
    };

    /**
     * Only the coordinates have getters, and both return the raw strings.
     */
    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(stationId);
        parcel.writeString(orderBy);
        parcel.writeString(arrivalTime);
        parcel.writeString(stationName);
        parcel.writeString(lat);
        parcel.writeString(lng);
    }

}
