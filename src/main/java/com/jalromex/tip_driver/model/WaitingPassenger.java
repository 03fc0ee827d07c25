/*
 * Holds one waiting passenger that Gson parses from three string keys. It parcels the three
 * strings in the order userName, stationId, stationName, and the reading constructor uses the same
 * order, since the parcel stores values without names.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A passenger waiting for a bus at a station.
 */
public class WaitingPassenger implements Parcelable {

    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("station_id")
    @Expose
    private String stationId;
    @SerializedName("station_name")
    @Expose
    private String stationName;

    /**
     * Read in the order writeToParcel writes them.
     */
    protected WaitingPassenger(Parcel in) {
        userName = in.readString();
        stationId = in.readString();
        stationName = in.readString();
    }

    public static final Creator<WaitingPassenger> CREATOR = new Creator<WaitingPassenger>() {
        @Override
        public WaitingPassenger createFromParcel(Parcel in) {
            return new WaitingPassenger(in);
        }

        @Override
        public WaitingPassenger[] newArray(int size) {
            return new WaitingPassenger[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nulls are written as well; writeString marks them and readString returns null for them
     * again, so a missing station name survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userName);
        parcel.writeString(stationId);
        parcel.writeString(stationName);
    }

}
