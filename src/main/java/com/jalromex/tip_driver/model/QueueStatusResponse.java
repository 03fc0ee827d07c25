/*
 * Wraps the queue stamp reply that Gson builds from "status" and "data", with the stamps held as
 * BusQueueStamp items. Parceling writes the status and then the list, each item through its own
 * writeToParcel, and the constructor reads them back in that order with BusQueueStamp.CREATOR.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The driver's queue stamp: status and the stamps under "data".
 */
public class QueueStatusResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Null when "data" is missing, while a reply with an empty array yields an empty list, so
     * callers must tell the two cases apart.
     */
    @SerializedName("data")
    @Expose
    private List<BusQueueStamp> items = null;

    protected QueueStatusResponse(Parcel in) {
        status = in.readString();
        items = in.createTypedArrayList(BusQueueStamp.CREATOR);
    }

    public static final Creator<QueueStatusResponse> CREATOR = new Creator<QueueStatusResponse>() {
        @Override
        public QueueStatusResponse createFromParcel(Parcel in) {
            return new QueueStatusResponse(in);
        }

        @Override
        public QueueStatusResponse[] newArray(int size) {
            return new QueueStatusResponse[size];
        }
    };

    public List<BusQueueStamp> getItems() {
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
