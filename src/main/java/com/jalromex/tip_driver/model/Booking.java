/*
 * Gson fills the two exposed fields from "user_id" and "user_name". The class is Parcelable so
 * bookings can travel in intents and bundles, writing and reading the two strings in one fixed
 * order.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A passenger who booked a seat on a trip.
 */
public class Booking implements Parcelable {

    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("user_name")
    @Expose
    private String userName;

    /**
     * Read in the order writeToParcel writes them.
     */
    protected Booking(Parcel in) {
        // Must stay in the same order as writeToParcel, or the id and name swap.
        userId = in.readString();
        userName = in.readString();
    }

    /**
     * Used by BookingListResponse to rebuild its list of bookings from a parcel.
     */
    public static final Creator<Booking> CREATOR = new Creator<Booking>() {
        @Override
        public Booking createFromParcel(Parcel in) {
            return new Booking(in);
        }

        @Override
        public Booking[] newArray(int size) {
            return new Booking[size];
        }
    };

    public String getUserName() {
        return userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The id is written before the name; the constructor reads them back in that order.
        parcel.writeString(userId);
        parcel.writeString(userName);
    }

}
