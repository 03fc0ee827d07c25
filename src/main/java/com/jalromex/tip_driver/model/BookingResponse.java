/*
 * Holds a booking reply that Gson parses from the JSON keys named in @SerializedName, and moves it
 * between Android components as a Parcelable. writeToParcel writes the status and then the result
 * list, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Booking reply: status and the results under "data".
 */
public class BookingResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Null when the reply has no "data" value; writeTypedList and createTypedArrayList carry that
     * null through a parcel, so it comes back as null, not as an empty list.
     */
    @SerializedName("data")
    @Expose
    private List<BookingResult> results = null;

    protected BookingResponse(Parcel in) {
        status = in.readString();
        results = in.createTypedArrayList(BookingResult.CREATOR);
    }

    public static final Creator<BookingResponse> CREATOR = new Creator<BookingResponse>() {
        @Override
        public BookingResponse createFromParcel(Parcel in) {
            return new BookingResponse(in);
        }

        @Override
        public BookingResponse[] newArray(int size) {
            return new BookingResponse[size];
        }
    };

    public List<BookingResult> getResults() {
        return results;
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
        parcel.writeTypedList(results);
    }

}
