/*
 * Wraps a status string and the "data" list of StatusMessage entries from a JSON response,
 * parcelling the list element by element through StatusMessage.CREATOR.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatusListResponse3 implements Parcelable {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("data")
    private List<StatusMessage> messages = null;

    protected StatusListResponse3(Parcel in) {
        status = in.readString();
        // Reads status before the list, matching writeToParcel; swapping the order on either side
        // misreads both values.
        messages = in.createTypedArrayList(StatusMessage.CREATOR);
    }

    public static final Creator<StatusListResponse3> CREATOR = new Creator<StatusListResponse3>() {
        @Override
        public StatusListResponse3 createFromParcel(Parcel in) {
            return new StatusListResponse3(in);
        }

        @Override
        public StatusListResponse3[] newArray(int size) {
            return new StatusListResponse3[size];
        }
    };

    public List<StatusMessage> getMessages() {
        return messages;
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
        parcel.writeTypedList(messages);
    }
}
