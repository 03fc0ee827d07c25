/*
 * Holds one bus entry that Gson reads from JSON, with snake_case keys mapped to fields through
 * @SerializedName, and lets it be passed between Android components as a Parcel. A Parcel stores
 * values by position, not by name. The Parcel constructor must therefore read the six strings and
 * then the two typed lists in exactly the order writeToParcel writes them. The getters expose the
 * distance, its spoken form and both station lists; the user, employee and bus identifiers are
 * parceled but have no getter here.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusInfo implements Parcelable {

    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("employee_id")
    @Expose
    private String employeeId;
    @SerializedName("bus_name")
    @Expose
    private String busName;
    @SerializedName("bus_no")
    @Expose
    private String busNo;
    @SerializedName("distance")
    @Expose
    private String distance;
    @SerializedName("distance_speech")
    @Expose
    private String distanceSpeech;

    /**
     * Stays null when the JSON lacks the key; writeTypedList records the null and
     * createTypedArrayList restores it as null, so readers must check.
     */
    @SerializedName("route_detail")
    @Expose
    private List<StationArrival> routeDetail = null;

    @SerializedName("route_mark")
    @Expose
    private List<StationStop> routeMark = null;

    protected BusInfo(Parcel in) {
        userId = in.readString();
        employeeId = in.readString();
        busName = in.readString();
        busNo = in.readString();
        distance = in.readString();

        distanceSpeech = in.readString();
        // The lists are read after every string, matching writeToParcel; StationArrival.CREATOR
        // and StationStop.CREATOR rebuild each element.
        routeDetail = in.createTypedArrayList(StationArrival.CREATOR);
        routeMark = in.createTypedArrayList(StationStop.CREATOR);
    }

    public static final Creator<BusInfo> CREATOR = new Creator<BusInfo>() {
        @Override
        public BusInfo createFromParcel(Parcel in) {
            return new BusInfo(in);
        }

        @Override
        public BusInfo[] newArray(int size) {
            return new BusInfo[size];
        }
    };

    public String getDistance() {
        return distance;
    }

    public String getDistanceSpeech() {
        return distanceSpeech;
    }

    public List<StationArrival> getRouteDetail() {
        return routeDetail;
    }

    public List<StationStop> getRouteMark() {
        return routeMark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userId);
        parcel.writeString(employeeId);
        parcel.writeString(busName);
        parcel.writeString(busNo);
        parcel.writeString(distance);

        parcel.writeString(distanceSpeech);
        parcel.writeTypedList(routeDetail);
        parcel.writeTypedList(routeMark);
    }

}
