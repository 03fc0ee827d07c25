/*
 * Maps a JSON reply with a "status" string and a "data" array of StatusItem into a status and a
 * list, and carries them through a Parcel. The layout matches JobStatusListResponse: the status
 * string first, then the typed list, read back in that order.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatusListResponse2 implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<StatusItem> items = null;

    protected StatusListResponse2(Parcel in) {
        status = in.readString();
        items = in.createTypedArrayList(StatusItem.CREATOR);
    }

    public static final Creator<StatusListResponse2> CREATOR = new Creator<StatusListResponse2>() {
        @Override
        public StatusListResponse2 createFromParcel(Parcel in) {
            return new StatusListResponse2(in);
        }

        @Override
        public StatusListResponse2[] newArray(int size) {
            return new StatusListResponse2[size];
        }
    };

    /**
     * Returns null when "data" was missing from the JSON or a null list was parcelled.
     */
    public List<StatusItem> getItems() {
        return items;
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
        dest.writeTypedList(items);
    }
}
