/*
 * Holds one pause entry for a process: an id, two pause detail texts and a process step number,
 * all kept as strings. Gson reads it from JSON, and it can be passed as a Parcel. The Parcel
 * constructor reads the five strings in the order writeToParcel writes them, and the round trip
 * depends on that because a Parcel stores no keys.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProcessPause implements Parcelable {
    @SerializedName("tpd_id")
    @Expose
    private String tpdId;
    @SerializedName("pause_detail")
    @Expose
    private String pauseDetail;
    @SerializedName("pause_process")
    @Expose
    private String pauseProcess;
    @SerializedName("pause_process_detail")
    @Expose
    private String pauseProcessDetail;
    /**
     * Kept as a String rather than a number; it is parceled but has no getter here.
     */
    @SerializedName("process_step_no")
    @Expose
    private String processStepNo;

    protected ProcessPause(Parcel in) {
        tpdId = in.readString();
        pauseDetail = in.readString();
        pauseProcess = in.readString();
        pauseProcessDetail = in.readString();
        processStepNo = in.readString();
    }

    public static final Creator<ProcessPause> CREATOR = new Creator<ProcessPause>() {
        @Override
        public ProcessPause createFromParcel(Parcel in) {
            return new ProcessPause(in);
        }

        @Override
        public ProcessPause[] newArray(int size) {
            return new ProcessPause[size];
        }
    };

    /**
     * Only the pause detail and the id have getters; the other three values are only carried
     * through parceling.
     */
    public String getPauseDetail() {
        return pauseDetail;
    }

    public String getTpdId() {
        return tpdId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(tpdId);
        parcel.writeString(pauseDetail);
        parcel.writeString(pauseProcess);
        parcel.writeString(pauseProcessDetail);
        parcel.writeString(processStepNo);
    }
}
