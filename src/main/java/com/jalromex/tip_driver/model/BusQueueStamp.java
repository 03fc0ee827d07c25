/*
 * Holds one queue stamp record: queue numbers, stamp date, time and place, and stamp coordinates.
 * Gson reads it from JSON, and it is passed between components as a Parcel. It uses the same eight
 * keys and the same parcel order as QueueStampRecord. The Parcel constructor must read the strings
 * in the order writeToParcel writes them. A Parcel keeps no names, so swapping two lines silently
 * swaps their values rather than failing.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusQueueStamp implements Parcelable {

    @SerializedName("bus_queue_id")
    @Expose
    private String busQueueId;
    @SerializedName("wait_queue_no")
    @Expose
    private String waitQueueNo;
    @SerializedName("queue_no")
    @Expose
    private String queueNo;
    @SerializedName("stamp_date")
    @Expose
    private String stampDate;
    @SerializedName("stamp_time")
    @Expose
    private String stampTime;
    @SerializedName("stamp_place")
    @Expose
    private String stampPlace;
    @SerializedName("stamp_lat")
    @Expose
    private String stampLat;
    @SerializedName("stamp_lng")
    @Expose
    private String stampLng;

    /**
     * readString returns null for a value written as null, so JSON keys that were absent stay null
     * after a round trip.
     */
    protected BusQueueStamp(Parcel in) {
        busQueueId = in.readString();
        waitQueueNo = in.readString();
        queueNo = in.readString();
        stampDate = in.readString();
        stampTime = in.readString();
        stampPlace = in.readString();
        stampLat = in.readString();
        stampLng = in.readString();
    }

    public static final Creator<BusQueueStamp> CREATOR = new Creator<BusQueueStamp>() {
        @Override
        public BusQueueStamp createFromParcel(Parcel in) {
            return new BusQueueStamp(in);
        }

        @Override
        public BusQueueStamp[] newArray(int size) {
            return new BusQueueStamp[size];
        }
    };

    /**
     * Getters exist for the two queue numbers and the stamp's date, time and place; the queue id
     * and coordinates have none.
     */
    public String getQueueNo() {
        return queueNo;
    }

    public String getStampDate() {
        return stampDate;
    }

    public String getStampPlace() {
        return stampPlace;
    }

    public String getStampTime() {
        return stampTime;
    }

    public String getWaitQueueNo() {
        return waitQueueNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(busQueueId);
        parcel.writeString(waitQueueNo);
        parcel.writeString(queueNo);
        parcel.writeString(stampDate);
        parcel.writeString(stampTime);
        parcel.writeString(stampPlace);
        parcel.writeString(stampLat);
        parcel.writeString(stampLng);
    }
}
