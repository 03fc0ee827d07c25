/*
 * Wraps the queue point reply that Gson builds from "status" and "data". writeToParcel writes the
 * status and then each Geofence through its own writeToParcel. The constructor, reached through
 * CREATOR, reads the status and rebuilds the list with Geofence.CREATOR in the same order.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Queue points reply: status and the geofences under "data".
 */
public class GeofenceListResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Null when the reply has no "data" value, and that null survives a parcel round trip; an
     * empty JSON array gives an empty list instead.
     */
    @SerializedName("data")
    @Expose
    private List<Geofence> geofences = null;

    protected GeofenceListResponse(Parcel in) {
        status = in.readString();
        geofences = in.createTypedArrayList(Geofence.CREATOR);
    }

    public static final Creator<GeofenceListResponse> CREATOR = new Creator<GeofenceListResponse>() {
        @Override
        public GeofenceListResponse createFromParcel(Parcel in) {
            return new GeofenceListResponse(in);
        }

        @Override
        public GeofenceListResponse[] newArray(int size) {
            return new GeofenceListResponse[size];
        }
    };

    public List<Geofence> getGeofences() {
        return geofences;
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
        parcel.writeTypedList(geofences);
    }

}
