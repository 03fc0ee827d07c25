/*
 * Holds one queue stamp entry as listed by QueueStampResponse; Gson reads it from JSON, and it can
 * be passed as a Parcel. It carries the same eight keys as BusQueueStamp and parcels them in the
 * same order. Values are stored by position only. The constructor and writeToParcel must keep the
 * same sequence: queue id, wait queue number, queue number, date, time, place, latitude,
 * longitude.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QueueStampRecord implements Parcelable {

    @SerializedName("bus_queue_id")
    @Expose
    private String busQueueId;
    @SerializedName("wait_queue_no")
    @Expose
    private String waitQueueNo;
    @SerializedName("queue_no")
    @Expose
    private String queueNo;
    /**
     * Date and time arrive as two separate strings and are kept as sent; nothing here parses or
     * checks their format.
     */
    @SerializedName("stamp_date")
    @Expose
    private String stampDate;
    @SerializedName("stamp_time")
    @Expose
    private String stampTime;
    @SerializedName("stamp_place")
    @Expose
    private String stampPlace;
    /**
     * The coordinates stay as text and have no getter here; they are only carried through
     * parceling.
     */
    @SerializedName("stamp_lat")
    @Expose
    private String stampLat;
    @SerializedName("stamp_lng")
    @Expose
    private String stampLng;

    protected QueueStampRecord(Parcel in) {
        busQueueId = in.readString();
        waitQueueNo = in.readString();
        queueNo = in.readString();
        stampDate = in.readString();
        stampTime = in.readString();
        stampPlace = in.readString();
        stampLat = in.readString();
        stampLng = in.readString();
    }

    public static final Creator<QueueStampRecord> CREATOR = new Creator<QueueStampRecord>() {
        @Override
        public QueueStampRecord createFromParcel(Parcel in) {
            return new QueueStampRecord(in);
        }

        @Override
        public QueueStampRecord[] newArray(int size) {
            return new QueueStampRecord[size];
        }
    };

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
