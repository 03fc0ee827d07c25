/*
 * Maps a JSON reply with a "status" string and a "data" array of StationRef into a status and a
 * list, and parcels them in that order. After reading the status, the constructor rebuilds each
 * element through StationRef.CREATOR, matching writeToParcel step for step.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StationRefListResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<StationRef> stationRefs = null;

    protected StationRefListResponse(Parcel in) {
        status = in.readString();
        stationRefs = in.createTypedArrayList(StationRef.CREATOR);
    }

    public static final Creator<StationRefListResponse> CREATOR = new Creator<StationRefListResponse>() {
        @Override
        public StationRefListResponse createFromParcel(Parcel in) {
            return new StationRefListResponse(in);
        }

        @Override
        public StationRefListResponse[] newArray(int size) {
            return new StationRefListResponse[size];
        }
    };

    /**
     * Can return null, because Gson leaves the field null when "data" is absent and the Parcel
     * round trip keeps a null list null.
     */
    public List<StationRef> getStationRefs() {
        return stationRefs;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeTypedList(stationRefs);
    }
}
