/*
 * Wraps a server reply made of a status string and a list of WaitingPassenger entries under the
 * data key, parsed by Gson and passable as a Parcel.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemListResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<WaitingPassenger> items = null;

    protected ItemListResponse(Parcel in) {
        status = in.readString();
        // Reads status first and then the list, matching writeToParcel; WaitingPassenger.CREATOR
        // rebuilds each element.
        items = in.createTypedArrayList(WaitingPassenger.CREATOR);
    }

    public static final Creator<ItemListResponse> CREATOR = new Creator<ItemListResponse>() {
        @Override
        public ItemListResponse createFromParcel(Parcel in) {
            return new ItemListResponse(in);
        }

        @Override
        public ItemListResponse[] newArray(int size) {
            return new ItemListResponse[size];
        }
    };

    /**
     * May be null when the reply had no data key or a null list was parceled, so check before
     * iterating.
     */
    public List<WaitingPassenger> getItems() {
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
