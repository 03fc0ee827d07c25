/*
 * Wraps a status string and the list of bus entries under the response's "data" key, and passes
 * both through a Parcel by handing each entry to BusInfo2's own parceling.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusListResponse implements Parcelable {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("data")
    private List<BusInfo2> buses = null;

    protected BusListResponse(Parcel in) {
        status = in.readString();
        buses = in.createTypedArrayList(BusInfo2.CREATOR);
    }

    public static final Creator<BusListResponse> CREATOR = new Creator<BusListResponse>() {
        @Override
        public BusListResponse createFromParcel(Parcel in) {
            return new BusListResponse(in);
        }

        @Override
        public BusListResponse[] newArray(int size) {
            return new BusListResponse[size];
        }
    };

    public List<BusInfo2> getBuses() {
        return buses;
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
        // A null list is written as a marker that createTypedArrayList turns back into null, so a
        // missing list stays missing after the round trip instead of becoming empty.
        parcel.writeTypedList(buses);
    }
}
