/*
 * Holds one queue point parsed by Gson, with every value kept as a string, the coordinates and
 * radius included. It parcels the five strings in the order id, lat, lng, radius, detail, and the
 * reading constructor uses that same order.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Queue point: a circle around lat/lng with a radius in metres, and detail as its title.
 */
public class Geofence implements Parcelable {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Latitude and longitude stay as text; a caller that draws or tests the circle must parse
     * them, and a blank or malformed value fails at that parse, not here.
     */
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lng")
    @Expose
    private String lng;
    /**
     * Also text, so a radius of 150 metres arrives as "150" and has to be parsed before use.
     */
    @SerializedName("radius")
    @Expose
    private String radius;
    @SerializedName("detail")
    @Expose
    private String detail;

    /**
     * Read in the order writeToParcel writes them.
     */
    protected Geofence(Parcel in) {
        id = in.readString();
        lat = in.readString();
        lng = in.readString();
        radius = in.readString();
        detail = in.readString();
    }

    public static final Creator<Geofence> CREATOR = new Creator<Geofence>() {
        @Override
        public Geofence createFromParcel(Parcel in) {
            return new Geofence(in);
        }

        @Override
        public Geofence[] newArray(int size) {
            return new Geofence[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getRadius() {
        return radius;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(lat);
        parcel.writeString(lng);
        parcel.writeString(radius);
        parcel.writeString(detail);
    }

}
