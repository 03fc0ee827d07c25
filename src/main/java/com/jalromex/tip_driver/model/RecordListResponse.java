/*
 * Wraps a server reply made of a status string and a list of RequestStatus entries under the data
 * key, parsed by Gson and passable as a Parcel.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecordListResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<RequestStatus> items = null;

    protected RecordListResponse(Parcel in) {
        status = in.readString();
        // The list is read after status, mirroring writeToParcel; RequestStatus.CREATOR rebuilds
        // each element, and a null list stays null.
        items = in.createTypedArrayList(RequestStatus.CREATOR);
    }

    public static final Creator<RecordListResponse> CREATOR = new Creator<RecordListResponse>() {
        @Override
        public RecordListResponse createFromParcel(Parcel in) {
            return new RecordListResponse(in);
        }

        @Override
        public RecordListResponse[] newArray(int size) {
            return new RecordListResponse[size];
        }
    };

    public List<RequestStatus> getItems() {
        return items;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Zero says the parcel holds no file descriptors, since only strings and parcelable lists are
     * written.
     */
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
