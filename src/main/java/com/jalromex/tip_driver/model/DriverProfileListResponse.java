/*
 * Wraps the driver profile reply that Gson builds from "status" and "data", with the profiles as a
 * list of DriverProfile. Parceling writes the status and then the list, handing each entry to
 * DriverProfile, and the constructor reads both back in that order using DriverProfile.CREATOR.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Driver profile reply: status and the profiles under "data".
 */
public class DriverProfileListResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Null when "data" is absent or null in the JSON, and still null after a parcel round trip,
     * since writeTypedList writes a null marker.
     */
    @SerializedName("data")
    @Expose
    private List<DriverProfile> profiles = null;

    protected DriverProfileListResponse(Parcel in) {
        status = in.readString();
        profiles = in.createTypedArrayList(DriverProfile.CREATOR);
    }

    public static final Creator<DriverProfileListResponse> CREATOR = new Creator<DriverProfileListResponse>() {
        @Override
        public DriverProfileListResponse createFromParcel(Parcel in) {
            return new DriverProfileListResponse(in);
        }

        @Override
        public DriverProfileListResponse[] newArray(int size) {
            return new DriverProfileListResponse[size];
        }
    };

    public List<DriverProfile> getProfiles() {
        return profiles;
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
        parcel.writeTypedList(profiles);
    }

}
