/*
 * Holds four lists of strings for the current process, its action, the next process and the next
 * action. Gson parses each from a JSON array, and the object can be passed as a Parcel. Each list
 * is written with writeStringList and read with createStringArrayList. That pairing keeps element
 * order and turns a null list back into null. The Parcel constructor must read the lists in the
 * same sequence that writeToParcel writes them.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProcessSteps implements Parcelable {

    @SerializedName("process")
    @Expose
    private List<String> process = null;

    @SerializedName("process_action")
    @Expose
    private List<String> processAction = null;

    @SerializedName("process_next")
    @Expose
    private List<String> processNext = null;

    /**
     * Parceled along with the other lists but has no getter here.
     */
    @SerializedName("process_next_action")
    @Expose
    private List<String> processNextAction = null;

    protected ProcessSteps(Parcel in) {
        // createStringArrayList builds a new ArrayList, or returns null when the list was written
        // as null.
        process = in.createStringArrayList();
        processAction = in.createStringArrayList();
        processNext = in.createStringArrayList();
        processNextAction = in.createStringArrayList();
    }

    public static final Creator<ProcessSteps> CREATOR = new Creator<ProcessSteps>() {
        @Override
        public ProcessSteps createFromParcel(Parcel in) {
            return new ProcessSteps(in);
        }

        @Override
        public ProcessSteps[] newArray(int size) {
            return new ProcessSteps[size];
        }
    };

    public List<String> getProcess() {
        return process;
    }

    public List<String> getProcessNext() {
        return processNext;
    }

    public List<String> getProcessAction() {
        return processAction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(process);
        parcel.writeStringList(processAction);
        parcel.writeStringList(processNext);
        parcel.writeStringList(processNextAction);
    }
}
