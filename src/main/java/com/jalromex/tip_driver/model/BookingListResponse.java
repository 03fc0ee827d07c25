/*
 * Gson maps "status" and the "data" array of Booking objects. The Parcelable form writes the
 * status, then the list through Booking's own parcel code, so the whole reply can be passed
 * between screens.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Passenger list reply: status and the bookings under "data".
 */
public class BookingListResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<Booking> bookings = null;

    protected BookingListResponse(Parcel in) {
        status = in.readString();
        // Reads the list that writeTypedList wrote; a null list comes back as null, not as an
        // empty one.
        bookings = in.createTypedArrayList(Booking.CREATOR);
    }

    public static final Creator<BookingListResponse> CREATOR = new Creator<BookingListResponse>() {
        @Override
        public BookingListResponse createFromParcel(Parcel in) {
            return new BookingListResponse(in);
        }

        @Override
        public BookingListResponse[] newArray(int size) {
            return new BookingListResponse[size];
        }
    };

    public List<Booking> getBookings() {
        return bookings;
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
        // Written after the status so that the read order in the constructor matches.
        parcel.writeTypedList(bookings);
    }

}
