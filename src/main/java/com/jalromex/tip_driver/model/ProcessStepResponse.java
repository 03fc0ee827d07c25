/*
 * Wraps a server reply made of a status string and a list of ProcessSteps entries under the data
 * key, parsed by Gson and passable as a Parcel.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProcessStepResponse implements Parcelable {
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<ProcessSteps> items = null;

    protected ProcessStepResponse(Parcel in) {
        status = in.readString();
        // ProcessSteps.CREATOR rebuilds each element from its four string lists; the list itself
        // comes back null if null was parceled.
        items = in.createTypedArrayList(ProcessSteps.CREATOR);
    }

    public static final Creator<ProcessStepResponse> CREATOR = new Creator<ProcessStepResponse>() {
        @Override
        public ProcessStepResponse createFromParcel(Parcel in) {
            return new ProcessStepResponse(in);
        }

        @Override
        public ProcessStepResponse[] newArray(int size) {
            return new ProcessStepResponse[size];
        }
    };

    public List<ProcessSteps> getItems() {
        return items;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes status before the list, which is the order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(status);
        parcel.writeTypedList(items);
    }
}
