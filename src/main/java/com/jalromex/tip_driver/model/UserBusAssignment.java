/*
 * Links a user to a bus through seven strings from JSON: the user, bus and employee ids, a bus
 * number, a status with a status text, and a notification status. Gson fills the fields by key,
 * and the Parcel code copies all seven in one fixed order. AssignmentListResponse parcels lists of
 * these through the CREATOR below, so a change to this layout also changes how those lists read
 * back.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserBusAssignment implements Parcelable {

    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("bus_id")
    @Expose
    private String busId;
    @SerializedName("employee_id")
    @Expose
    private String employeeId;
    @SerializedName("bus_no")
    @Expose
    private String busNo;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("status_text")
    @Expose
    private String statusText;
    @SerializedName("notification_status")
    @Expose
    private String notificationStatus;

    /**
     * Seven strings in the order writeToParcel writes them. Every slot is a String, so a mismatch
     * raises no error and just moves values into the wrong fields.
     */
    protected UserBusAssignment(Parcel in) {
        userId = in.readString();
        busId = in.readString();
        employeeId = in.readString();
        busNo = in.readString();
        status = in.readString();
        statusText = in.readString();
        notificationStatus = in.readString();
    }

    /**
     * AssignmentListResponse's createTypedArrayList calls this to rebuild each entry; newArray
     * only allocates an array of the given length.
     */
    public static final Creator<UserBusAssignment> CREATOR = new Creator<UserBusAssignment>() {
        @Override
        public UserBusAssignment createFromParcel(Parcel in) {
            return new UserBusAssignment(in);
        }

        @Override
        public UserBusAssignment[] newArray(int size) {
            return new UserBusAssignment[size];
        }
    };

    public String getBusId() {
        return busId;
    }

    public String getBusNo() {
        return busNo;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getNotificationStatus() {
        return notificationStatus;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Writes the seven strings in declaration order, and the constructor must follow that order.
     * The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(busId);
        dest.writeString(employeeId);
        dest.writeString(busNo);
        dest.writeString(status);
        dest.writeString(statusText);
        dest.writeString(notificationStatus);
    }
}
