/*
 * Top of the route-step hierarchy: a status string plus the "data" list of RouteStep, each of
 * which nests pause methods and their steps. Writing it to a Parcel walks that whole tree in one
 * pass, and CREATOR rebuilds it in the same order.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RouteStepsResponse implements Parcelable {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("data")
    private List<RouteStep> steps = null;

    protected RouteStepsResponse(Parcel in) {
        status = in.readString();
        steps = in.createTypedArrayList(RouteStep.CREATOR);
    }

    public static final Creator<RouteStepsResponse> CREATOR = new Creator<RouteStepsResponse>() {
        @Override
        public RouteStepsResponse createFromParcel(Parcel in) {
            return new RouteStepsResponse(in);
        }

        @Override
        public RouteStepsResponse[] newArray(int size) {
            return new RouteStepsResponse[size];
        }
    };

    public List<RouteStep> getSteps() {
        return steps;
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
        // A null steps list is written as a length marker and read back as null, not as an empty
        // list.
        parcel.writeTypedList(steps);
    }
}
