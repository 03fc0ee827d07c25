/*
 * Maps a JSON reply down to its "status" string and passes that string through a Parcel. Gson by
 * default skips any other keys in the reply, since no field is mapped to them.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Reads the one string that writeToParcel writes, so a null status stays null.
     */
    protected StatusResponse(Parcel in) {
        status = in.readString();
    }

    public static final Creator<StatusResponse> CREATOR = new Creator<StatusResponse>() {
        @Override
        public StatusResponse createFromParcel(Parcel in) {
            return new StatusResponse(in);
        }

        @Override
        public StatusResponse[] newArray(int size) {
            return new StatusResponse[size];
        }
    };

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
    }
}
