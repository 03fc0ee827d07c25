/*
 * Describes one named pause method, with its id and an ordered list of ProcessPause steps, decoded
 * from JSON and parcelable. It sits inside RouteStep's step details. Parceling a RouteStep
 * therefore passes through here and on into each ProcessPause via ProcessPause.CREATOR.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PauseMethod implements Parcelable {

    @Expose
    @SerializedName("tp_id")
    private String tpId;
    @Expose
    @SerializedName("pause_method_name")
    private String pauseMethodName;
    @Expose
    @SerializedName("pause_method_step")
    private List<ProcessPause> pauseMethodSteps = null;

    /**
     * The two strings come first and the step list last, the same order writeToParcel uses. The
     * list is rebuilt element by element with ProcessPause.CREATOR and comes back null if it was
     * written as null.
     */
    protected PauseMethod(Parcel in) {
        tpId = in.readString();
        pauseMethodName = in.readString();
        pauseMethodSteps = in.createTypedArrayList(ProcessPause.CREATOR);
    }

    public static final Creator<PauseMethod> CREATOR = new Creator<PauseMethod>() {
        @Override
        public PauseMethod createFromParcel(Parcel in) {
            return new PauseMethod(in);
        }

        @Override
        public PauseMethod[] newArray(int size) {
            return new PauseMethod[size];
        }
    };

    public String getPauseMethodName() {
        return pauseMethodName;
    }

    public List<ProcessPause> getPauseMethodSteps() {
        return pauseMethodSteps;
    }

    public String getTpId() {
        return tpId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(tpId);
        parcel.writeString(pauseMethodName);
        parcel.writeTypedList(pauseMethodSteps);
    }
}
