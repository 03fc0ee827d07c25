/*
 * Holds one chat message that Gson fills from seven string keys and parcels as seven strings in
 * field order, senderId through color. The reading constructor must follow that order, because the
 * parcel stores no keys and a shifted read would, for example, put the time into the date field.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One chat message between the driver and a contact. type is "message" for text and
 * "picture" when message holds an image URL; date is yyyy-MM-dd and time HH:mm.
 */
public class ChatMessage implements Parcelable {

    @SerializedName("sender_id")
    @Expose
    private String senderId;
    @SerializedName("sender_name")
    @Expose
    private String senderName;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Nothing here checks the value against the two expected types; any other text is stored as it
     * came.
     */
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("time")
    @Expose
    private String time;
    /**
     * Passed through as text; nothing here checks its format.
     */
    @SerializedName("color")
    @Expose
    private String color;

    /**
     * Read in the order writeToParcel writes them.
     */
    protected ChatMessage(Parcel in) {
        senderId = in.readString();
        senderName = in.readString();
        message = in.readString();
        type = in.readString();
        date = in.readString();
        time = in.readString();
        color = in.readString();
    }

    /**
     * Rebuilds a parcelled ChatMessage, alone or as an entry in a typed list, through the Parcel
     * constructor.
     */
    public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {
            return new ChatMessage(in);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getColor() {
        return color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field, null or not, is written with writeString, which records a null so that
     * readString restores it as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(senderId);
        parcel.writeString(senderName);
        parcel.writeString(message);
        parcel.writeString(type);
        parcel.writeString(date);
        parcel.writeString(time);
        parcel.writeString(color);
    }

}
