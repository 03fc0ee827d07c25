/*
 * Holds one chat contact decoded from JSON and parcels it for passing between Android components.
 * The four strings go through the Parcel directly. The nullable notification count is stored as a
 * presence byte, followed by its int value only when the count is present.
 */
package com.jalromex.tip_driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatUser implements Parcelable {

    @SerializedName("user")
    private String user;
    @SerializedName("name")
    private String name;
    @SerializedName("userPic")
    private String userPic;
    @SerializedName("notification_chat")
    private Integer notificationChat;
    @SerializedName("checkLastMessage")
    private String checkLastMessage;

    protected ChatUser(Parcel in) {
        user = in.readString();
        name = in.readString();
        userPic = in.readString();
        // A zero byte means null and no int follows; any other byte means one int follows,
        // matching writeToParcel.
        notificationChat = in.readByte() == 0 ? null : in.readInt();
        checkLastMessage = in.readString();
    }

    public static final Creator<ChatUser> CREATOR = new Creator<ChatUser>() {
        @Override
        public ChatUser createFromParcel(Parcel in) {
            return new ChatUser(in);
        }

        @Override
        public ChatUser[] newArray(int size) {
            return new ChatUser[size];
        }
    };

    public String getCheckLastMessage() {
        return checkLastMessage;
    }

    public String getName() {
        return name;
    }

    public String getUser() {
        return user;
    }

    public String getUserPic() {
        return userPic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(user);
        parcel.writeString(name);
        parcel.writeString(userPic);
        // Example: a count of 3 writes byte 1 and then int 3, while null writes only byte 0. The
        // reader must therefore branch on that byte before reading anything further.
        if (notificationChat == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(notificationChat);
        }
        parcel.writeString(checkLastMessage);
    }
}
