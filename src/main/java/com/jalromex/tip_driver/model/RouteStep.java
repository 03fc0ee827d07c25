/*
 * Holds a status code, its display text and a list of pause methods for one route step, decoded
 * from JSON and carried through Parcels. The list is parceled by handing off to PauseMethod, which
 * nests further into ProcessPause. A change to either nested parcel format therefore changes this
 * one's stream too.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RouteStep implements Parcelable {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("status_text")
    private String statusText;
    @Expose
    @SerializedName("step_detail")
    private List<PauseMethod> stepDetails = null;

    /**
     * The order must mirror writeToParcel: status, then statusText, then the typed list. A
     * mismatch would make the list read start at the wrong position.
     */
    protected RouteStep(Parcel in) {
        status = in.readString();
        statusText = in.readString();
        stepDetails = in.createTypedArrayList(PauseMethod.CREATOR);
    }

    public static final Creator<RouteStep> CREATOR = new Creator<RouteStep>() {
        @Override
        public RouteStep createFromParcel(Parcel in) {
            return new RouteStep(in);
        }

        @Override
        public RouteStep[] newArray(int size) {
            return new RouteStep[size];
        }
    };

    public String getStatusText() {
        return statusText;
    }

    public List<PauseMethod> getStepDetails() {
        return stepDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(status);
        parcel.writeString(statusText);
        parcel.writeTypedList(stepDetails);
    }
}
