/*
 * Describes one station: an id, a name, "lat" and "lng" kept as strings, a "last" string, and a
 * nested "bus_detail" list of BusDetail. Gson fills the nested list directly from JSON. The Parcel
 * code writes the five strings and then the typed list, and the constructor reads them back in
 * that order through BusDetail.CREATOR.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StationInfo implements Parcelable {

    @SerializedName("station_id")
    @Expose
    private String stationId;
    @SerializedName("station_name")
    @Expose
    private String stationName;
    /**
     * Coordinates are stored as text, so a caller must parse them and handle a value that is null
     * or not numeric.
     */
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lng")
    @Expose
    private String lng;
    @SerializedName("last")
    @Expose
    private String last;
    @SerializedName("bus_detail")
    @Expose
    private List<BusDetail> busDetails = null;

    protected StationInfo(Parcel in) {
        stationId = in.readString();
        stationName = in.readString();
        lat = in.readString();
        lng = in.readString();
        last = in.readString();
        // createTypedArrayList turns the -1 length of a null list back into null, and each entry
        // is read by BusDetail's constructor.
        busDetails = in.createTypedArrayList(BusDetail.CREATOR);
    }

    public static final Creator<StationInfo> CREATOR = new Creator<StationInfo>() {
        @Override
        public StationInfo createFromParcel(Parcel in) {
            return new StationInfo(in);
        }

        @Override
        public StationInfo[] newArray(int size) {
            return new StationInfo[size];
        }
    };

    public String getLast() {
        return last;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getStationId() {
        return stationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getStationName() {
        return stationName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stationId);
        dest.writeString(stationName);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(last);
        dest.writeTypedList(busDetails);
    }
}
