/*
 * Wraps a status and the list of chat contacts under the JSON "data" key, parcelling each contact
 * through ChatUser.CREATOR so the list survives being passed between components.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatUsersResponse implements Parcelable {

    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private List<ChatUser> users = null;

    protected ChatUsersResponse(Parcel in) {
        status = in.readString();
        users = in.createTypedArrayList(ChatUser.CREATOR);
    }

    public static final Creator<ChatUsersResponse> CREATOR = new Creator<ChatUsersResponse>() {
        @Override
        public ChatUsersResponse createFromParcel(Parcel in) {
            return new ChatUsersResponse(in);
        }

        @Override
        public ChatUsersResponse[] newArray(int size) {
            return new ChatUsersResponse[size];
        }
    };

    public List<ChatUser> getUsers() {
        return users;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(status);
        // The status must be written before the list, because the constructor reads them in that
        // order.
        parcel.writeTypedList(users);
    }
}
