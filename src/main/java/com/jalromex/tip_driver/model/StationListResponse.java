/*
 * Maps a JSON reply holding a "status" string and a "data" array of StationInfo, and carries both
 * through a Parcel, the status first and the list second. The nesting goes two levels deep,
 * because each StationInfo parcels its own BusDetail list inside this one.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StationListResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<StationInfo> stations = null;

    protected StationListResponse(Parcel in) {
        status = in.readString();
        stations = in.createTypedArrayList(StationInfo.CREATOR);
    }

    public static final Creator<StationListResponse> CREATOR = new Creator<StationListResponse>() {
        @Override
        public StationListResponse createFromParcel(Parcel in) {
            return new StationListResponse(in);
        }

        @Override
        public StationListResponse[] newArray(int size) {
            return new StationListResponse[size];
        }
    };

    /**
     * Returns null when "data" was absent or a null list was parcelled.
     */
    public List<StationInfo> getStations() {
        return stations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeTypedList(stations);
    }
}
