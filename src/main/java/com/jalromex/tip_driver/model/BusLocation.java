/*
 * Holds a bus position record from the server: coordinates, station, last update time and delay,
 * plus the same route lists as BusInfo. Gson parses it from JSON, and it is passed between
 * components as a Parcel. Every value, including the coordinates and the distance, stays a String,
 * so callers parse numbers themselves. The Parcel constructor reads eleven strings and then two
 * typed lists in exactly the order writeToParcel writes them, so a new field must go at the same
 * position in both. Only some fields have getters; the rest are only carried through parceling.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusLocation implements Parcelable {

    @SerializedName("user_id")
    @Expose
    private String userId;
    /**
     * Kept as the text the server sent; a missing or malformed value only shows up when a caller
     * converts it to a number.
     */
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lng")
    @Expose
    private String lng;
    @SerializedName("station")
    @Expose
    private String station;

    @SerializedName("last_update")
    @Expose
    private String lastUpdate;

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
    @SerializedName("delay")
    @Expose
    private String delay;

    @SerializedName("route_detail")
    @Expose
    private List<StationArrival> routeDetail = null;

    @SerializedName("route_mark")
    @Expose
    private List<StationStop> routeMark = null;

    /**
     * The parceled layout is user id, lat, lng, station, last update, employee id, bus name, bus
     * number, distance, spoken distance, delay, then the two route lists.
     */
    protected BusLocation(Parcel in) {
        userId = in.readString();
        lat = in.readString();
        lng = in.readString();
        station = in.readString();
        lastUpdate = in.readString();

        employeeId = in.readString();
        busName = in.readString();
        busNo = in.readString();
        distance = in.readString();
        distanceSpeech = in.readString();

        delay = in.readString();
        routeDetail = in.createTypedArrayList(StationArrival.CREATOR);
        routeMark = in.createTypedArrayList(StationStop.CREATOR);
    }

    public static final Creator<BusLocation> CREATOR = new Creator<BusLocation>() {
        @Override
        public BusLocation createFromParcel(Parcel in) {
            return new BusLocation(in);
        }

        @Override
        public BusLocation[] newArray(int size) {
            return new BusLocation[size];
        }
    };

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public List<StationArrival> getRouteDetail() {
        return routeDetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getStation() {
        return station;
    }

    public String getUserId() {
        return userId;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userId);
        parcel.writeString(lat);
        parcel.writeString(lng);
        parcel.writeString(station);
        parcel.writeString(lastUpdate);

        parcel.writeString(employeeId);
        parcel.writeString(busName);
        parcel.writeString(busNo);
        parcel.writeString(distance);
        parcel.writeString(distanceSpeech);

        parcel.writeString(delay);
        // writeTypedList writes a null list as a marker that createTypedArrayList turns back into
        // null, so an absent route stays absent after the round trip.
        parcel.writeTypedList(routeDetail);
        parcel.writeTypedList(routeMark);
    }

}
