/*
 * Wraps a server reply made of a status string and a list of ChatMessage entries under the data
 * key, parsed by Gson and passable as a Parcel.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatusListResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<ChatMessage> items = null;

    protected StatusListResponse(Parcel in) {
        status = in.readString();
        // ChatMessage.CREATOR rebuilds each element after status has been read; the list comes
        // back null if it was written as null.
        items = in.createTypedArrayList(ChatMessage.CREATOR);
    }

    public static final Creator<StatusListResponse> CREATOR = new Creator<StatusListResponse>() {
        @Override
        public StatusListResponse createFromParcel(Parcel in) {
            return new StatusListResponse(in);
        }

        @Override
        public StatusListResponse[] newArray(int size) {
            return new StatusListResponse[size];
        }
    };

    /**
     * Returns the stored list itself rather than a copy, and may be null when the reply had no
     * data key.
     */
    public List<ChatMessage> getItems() {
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
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(status);
        parcel.writeTypedList(items);
    }

}
