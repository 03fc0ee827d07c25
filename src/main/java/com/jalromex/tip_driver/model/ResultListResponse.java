/*
 * Maps a result-list JSON reply into status, message and code strings and a "data" list of
 * TripDetail, and copies them through a Parcel. The three strings go first and the list last, in
 * the same order on both sides.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultListResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<TripDetail> results = null;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("code")
    @Expose
    private String code;

    protected ResultListResponse(Parcel in) {
        status = in.readString();
        message = in.readString();
        code = in.readString();
        // Elements are rebuilt through TripDetail.CREATOR, so the list reads back correctly only
        // if TripDetail reads exactly what it writes.
        results = in.createTypedArrayList(TripDetail.CREATOR);
    }

    public static final Creator<ResultListResponse> CREATOR = new Creator<ResultListResponse>() {
        @Override
        public ResultListResponse createFromParcel(Parcel in) {
            return new ResultListResponse(in);
        }

        @Override
        public ResultListResponse[] newArray(int size) {
            return new ResultListResponse[size];
        }
    };

    /**
     * Returns null when "data" was missing from the JSON or a null list was parcelled.
     */
    public List<TripDetail> getResults() {
        return results;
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
        dest.writeString(message);
        dest.writeString(code);
        dest.writeTypedList(results);
    }
}
