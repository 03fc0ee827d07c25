/*
 * Holds one station stop that Gson parses from seven string keys, and parcels it as seven strings
 * in the order stationId, orderBy, arrivalTime, stationName, lat, lng, bookingBusStatus. The
 * reading constructor repeats that order, so orderBy also travels through the parcel alongside the
 * fields that have getters.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Station on a bus route with its arrival time and coordinates as strings.
 * booking_bus_status is "1" when the bus is booked at this station.
 */
public class StationArrival implements Parcelable {

    @SerializedName("station_id")
    @Expose
    private String stationId;
    @SerializedName("order_by")
    @Expose
    private String orderBy;
    /**
     * Kept as the server's text; no time format is checked or parsed here.
     */
    @SerializedName("arrival_time")
    @Expose
    private String arrivalTime;
    @SerializedName("station_name")
    @Expose
    private String stationName;
    /**
     * The coordinates are strings, so a map or distance use must parse them to numbers first.
     */
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lng")
    @Expose
    private String lng;
    /**
     * Text, so the booked test is a string comparison with "1", e.g.
     * "1".equals(getBookingBusStatus()), which gives false rather than throwing when the value is
     * null.
     */
    @SerializedName("booking_bus_status")
    @Expose
    private String bookingBusStatus;

    /**
     * Read in the order writeToParcel writes them.
     */
    protected StationArrival(Parcel in) {
        stationId = in.readString();
        orderBy = in.readString();
        arrivalTime = in.readString();
        stationName = in.readString();
        lat = in.readString();
        lng = in.readString();
        bookingBusStatus = in.readString();
    }

    public static final Creator<StationArrival> CREATOR = new Creator<StationArrival>() {
        @Override
        public StationArrival createFromParcel(Parcel in) {
            return new StationArrival(in);
        }

        @Override
        public StationArrival[] newArray(int size) {
            return new StationArrival[size];
        }
    };

    public String getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getBookingBusStatus() {
        return bookingBusStatus;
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
        parcel.writeString(bookingBusStatus);
    }

}
