/*
 * Holds one menu entry parsed by Gson: the instruction text and a list of buses, each a BusTrip.
 * It parcels the string first and then the list, through BusTrip's own writeToParcel, and the
 * constructor reads both in that order using BusTrip.CREATOR.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The main screen's menu: the buses under "bus_menu" and the instruction page's URL.
 */
public class BusMenu implements Parcelable {

    @SerializedName("instruction")
    @Expose
    private String instruction;
    /**
     * Null when the JSON has no "bus_menu" value; that null survives parceling because
     * writeTypedList and createTypedArrayList both handle it.
     */
    @SerializedName("bus_menu")
    @Expose
    private List<BusTrip> busMenu = null;

    protected BusMenu(Parcel in) {
        instruction = in.readString();
        busMenu = in.createTypedArrayList(BusTrip.CREATOR);
    }

    public static final Creator<BusMenu> CREATOR = new Creator<BusMenu>() {
        @Override
        public BusMenu createFromParcel(Parcel in) {
            return new BusMenu(in);
        }

        @Override
        public BusMenu[] newArray(int size) {
            return new BusMenu[size];
        }
    };

    public String getInstruction() {
        return instruction;
    }

    public List<BusTrip> getBusMenu() {
        return busMenu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(instruction);
        parcel.writeTypedList(busMenu);
    }

}
