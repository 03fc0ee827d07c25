/*
 * Wraps a server reply made of a status string and a list of QueueStampRecord entries under the
 * data key, parsed by Gson and passable as a Parcel.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QueueStampResponse implements Parcelable {

    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private List<QueueStampRecord> items = null;

    protected QueueStampResponse(Parcel in) {
        status = in.readString();
        // QueueStampRecord.CREATOR rebuilds each element; a list parceled as null comes back null.
        items = in.createTypedArrayList(QueueStampRecord.CREATOR);
    }

    public static final Creator<QueueStampResponse> CREATOR = new Creator<QueueStampResponse>() {
        @Override
        public QueueStampResponse createFromParcel(Parcel in) {
            return new QueueStampResponse(in);
        }

        @Override
        public QueueStampResponse[] newArray(int size) {
            return new QueueStampResponse[size];
        }
    };

    public List<QueueStampRecord> getItems() {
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
