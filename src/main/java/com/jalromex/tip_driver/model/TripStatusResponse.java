/*
 * Wraps a status string and the "data" list of TripStatusItem entries, rebuilding each item
 * through TripStatusItem.CREATOR when the response is read back from a Parcel.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TripStatusResponse implements Parcelable {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("data")
    private List<TripStatusItem> statuses = null;

    protected TripStatusResponse(Parcel in) {
        status = in.readString();
        statuses = in.createTypedArrayList(TripStatusItem.CREATOR);
    }

    public static final Creator<TripStatusResponse> CREATOR = new Creator<TripStatusResponse>() {
        @Override
        public TripStatusResponse createFromParcel(Parcel in) {
            return new TripStatusResponse(in);
        }

        @Override
        public TripStatusResponse[] newArray(int size) {
            return new TripStatusResponse[size];
        }
    };

    public List<TripStatusItem> getStatuses() {
        return statuses;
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
        // The list goes after the status, matching the constructor's read order; writing them the
        // other way round would misread both values.
        parcel.writeTypedList(statuses);
    }
}
