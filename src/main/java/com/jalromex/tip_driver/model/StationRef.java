/*
 * Pairs an "oid" string with a station name, read from JSON and copied through a Parcel as two
 * strings. The constructor reads them in the order writeToParcel writes them, oid first and then
 * stationName. Swapping the order on only one side would silently swap the two values, because
 * both are strings.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StationRef implements Parcelable {

    @SerializedName("oid")
    @Expose
    private String oid;
    @SerializedName("station_name")
    @Expose
    private String stationName;

    protected StationRef(Parcel in) {
        oid = in.readString();
        stationName = in.readString();
    }

    public static final Creator<StationRef> CREATOR = new Creator<StationRef>() {
        @Override
        public StationRef createFromParcel(Parcel in) {
            return new StationRef(in);
        }

        @Override
        public StationRef[] newArray(int size) {
            return new StationRef[size];
        }
    };

    public String getOid() {
        return oid;
    }

    public String getStationName() {
        return stationName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(oid);
        dest.writeString(stationName);
    }
}
