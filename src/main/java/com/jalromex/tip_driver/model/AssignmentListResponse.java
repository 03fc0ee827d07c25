/*
 * Holds a JSON reply whose "status" string and "data" array Gson maps into a status and a list of
 * UserBusAssignment, and carries both through an Android Parcel. The constructor reads the status
 * and then the typed list, the same order writeToParcel writes them, and each element is rebuilt
 * by UserBusAssignment.CREATOR.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssignmentListResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<UserBusAssignment> assignments = null;

    protected AssignmentListResponse(Parcel in) {
        status = in.readString();
        assignments = in.createTypedArrayList(UserBusAssignment.CREATOR);
    }

    public static final Creator<AssignmentListResponse> CREATOR = new Creator<AssignmentListResponse>() {
        @Override
        public AssignmentListResponse createFromParcel(Parcel in) {
            return new AssignmentListResponse(in);
        }

        @Override
        public AssignmentListResponse[] newArray(int size) {
            return new AssignmentListResponse[size];
        }
    };

    /**
     * Returns null when the reply had no "data" key or when a null list was parcelled.
     */
    public List<UserBusAssignment> getAssignments() {
        return assignments;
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
        dest.writeTypedList(assignments);
    }
}
