/*
 * Wraps the bus menu reply that Gson builds from "status" and "data", so one reply can hold
 * several BusMenu entries, each with its own bus list. Parceling writes the status and then the
 * list, nesting each BusMenu's own write, and the constructor reads them back in that order.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Bus menu reply: status and the menus under "data".
 */
public class BusMenuListResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Left null when the reply lacks "data", so callers of getMenus must allow for a null list.
     */
    @SerializedName("data")
    @Expose
    private List<BusMenu> menus = null;

    protected BusMenuListResponse(Parcel in) {
        status = in.readString();
        menus = in.createTypedArrayList(BusMenu.CREATOR);
    }

    public static final Creator<BusMenuListResponse> CREATOR = new Creator<BusMenuListResponse>() {
        @Override
        public BusMenuListResponse createFromParcel(Parcel in) {
            return new BusMenuListResponse(in);
        }

        @Override
        public BusMenuListResponse[] newArray(int size) {
            return new BusMenuListResponse[size];
        }
    };

    public List<BusMenu> getMenus() {
        return menus;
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
        parcel.writeTypedList(menus);
    }

}
