/*
 * Maps a JSON reply with a "status" string and a "data" array of JobStatusItem into a status and a
 * list, and parcels both. writeToParcel writes the status first and the typed list second. The
 * constructor reads them in the same order and takes each element from JobStatusItem.CREATOR.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JobStatusListResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<JobStatusItem> items = null;

    protected JobStatusListResponse(Parcel in) {
        status = in.readString();
        items = in.createTypedArrayList(JobStatusItem.CREATOR);
    }

    public static final Creator<JobStatusListResponse> CREATOR = new Creator<JobStatusListResponse>() {
        @Override
        public JobStatusListResponse createFromParcel(Parcel in) {
            return new JobStatusListResponse(in);
        }

        @Override
        public JobStatusListResponse[] newArray(int size) {
            return new JobStatusListResponse[size];
        }
    };

    /**
     * Returns null if "data" was absent or a null list was parcelled.
     */
    public List<JobStatusItem> getItems() {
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
