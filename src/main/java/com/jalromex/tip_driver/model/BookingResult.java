/*
 * Holds one booking or cancel outcome that Gson parses from "status" and "message", and parcels it
 * as two strings, status first; the reading constructor must keep that order or the two values
 * swap.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of a booking or a cancel, with the message to show.
 */
public class BookingResult implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Read in the order writeToParcel writes them.
     */
    protected BookingResult(Parcel in) {
        status = in.readString();
        message = in.readString();
    }

    public static final Creator<BookingResult> CREATOR = new Creator<BookingResult>() {
        @Override
        public BookingResult createFromParcel(Parcel in) {
            return new BookingResult(in);
        }

        @Override
        public BookingResult[] newArray(int size) {
            return new BookingResult[size];
        }
    };

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each entry of BookingResponse's list is written through this method, so changing the
        // order here changes what BookingResponse's parcel holds for every result.
        parcel.writeString(status);
        parcel.writeString(message);
    }

}
